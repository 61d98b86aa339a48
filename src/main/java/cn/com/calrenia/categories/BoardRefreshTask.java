/*
 * Timer task that, on each tick, sends a message with what set to 1 to the board's handler, so bus
 * loading runs on the handler's thread and not on the timer thread.
 */
package cn.com.calrenia.categories;

import android.os.Message;

import java.util.TimerTask;

class BoardRefreshTask extends TimerTask{
    final BoardView board;

    BoardRefreshTask(BoardView board){
        super();
        this.board = board;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.board.handler.sendMessage(message);
    }
}
