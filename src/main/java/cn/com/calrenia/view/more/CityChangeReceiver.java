/*
 * Reacts to the CHANGE_CITY broadcast that is sent after a city is chosen by rebuilding the city
 * list's adapter in the owning activity.
 */
package cn.com.calrenia.view.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 城市变化消息接受者
 */
class CityChangeReceiver extends BroadcastReceiver {
    final CityActivity activity;

    CityChangeReceiver(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CHANGE_CITY")) {
            activity.cityList.initAdapter();
        }
    }
}
