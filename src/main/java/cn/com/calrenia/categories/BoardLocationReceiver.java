/*
 * Broadcast receiver that feeds location fixes into a BoardView: on a "LOCATION" intent it stores
 * the fix on the board, picks the nearest stop only while no stop is selected yet, then tells the
 * board its stops are loaded.
 */
package cn.com.calrenia.categories;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;

class BoardLocationReceiver extends BroadcastReceiver {
    final BoardView board;

    BoardLocationReceiver(BoardView board) {
        this.board = board;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("LOCATION")) {
            this.board.location = (BDLocation) intent.getExtras().get(
                    "GPS_DATA");
            // A stop the user already chose is kept, so a fix only seeds the first selection.
            if ((this.board.location != null) && (this.board.selectedStop == null)) {
                double currentLatitude = this.board.location.getLatitude();
                double currentLongitude = this.board.location.getLongitude();
                this.board.selectedStop = this.board.nearestStop(currentLatitude,
                        currentLongitude);
            }
            this.board.notifyStopLoaded();
        }
    }
}
