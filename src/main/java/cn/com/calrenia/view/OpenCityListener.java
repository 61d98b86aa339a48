/*
 * Click handler that opens CityActivity and passes the title "切换城市" in the "activity_title" extra.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.more.CityActivity;

class OpenCityListener implements View.OnClickListener {
    final MainActivity activity;


    OpenCityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ClickThrottle drops quick repeated taps, so one tap starts only one city screen.
        if (!ClickThrottle.isDoubleClick()) {
            Intent jump = new Intent();
            // The target is resolved with the clicked view's context, but the screen is started
            // through the activity.
            jump.setClass(v.getContext(), CityActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", "切换城市");
            jump.putExtras(bundle);
            activity.startActivity(jump);
        }
    }
}
