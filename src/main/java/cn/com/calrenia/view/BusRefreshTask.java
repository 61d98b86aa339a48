/*
 * Runs on the Timer's thread and only sends message 1 to the given handler, so the marker redraw
 * happens on the handler's own thread.
 */
package cn.com.calrenia.view;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class BusRefreshTask extends TimerTask {
    final RealMapActivity activity;
    private final Handler handler;

    BusRefreshTask(RealMapActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

}
