/*
 * Handler that reloads the board's buses for every message it receives, whatever its what value,
 * on the thread whose looper it was created on.
 */
package cn.com.calrenia.categories;

import android.os.Handler;
import android.os.Message;

class BoardViewHandler extends Handler {
    final BoardView board;

    BoardViewHandler(BoardView board){
        super();
        this.board = board;

    }

    @Override
    public void handleMessage(Message msg) {
        this.board.loadBuses();
        super.handleMessage(msg);
    }
}
