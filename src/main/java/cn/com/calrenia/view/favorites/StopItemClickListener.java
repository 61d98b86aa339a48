/*
 * Returns the tapped stop from BRChooseStopActivity to its caller and closes the screen. The
 * result carries the stop name, its serial, the current direction as a string, and the line's
 * first and last stop names. It is sent with result code 200, which BookReminderActivity reads as
 * a stop choice.
 */
package cn.com.calrenia.view.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.StopEntity;

/**
 * 站点列表项点击监听
 */
class StopItemClickListener implements AdapterView.OnItemClickListener {

    final BRChooseStopActivity activity;
    private final String startName;
    private final String endName;

    StopItemClickListener(BRChooseStopActivity activity, String startName, String endName) {
        this.activity = activity;
        this.startName = startName;
        this.endName = endName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // position is used directly as the index into activity.stops, the list the adapter was
        // built from.
        b.putString("stopName", activity.stops.get(position).getName());
        b.putInt("serial", activity.stops.get(position).getSerial());
        // Direction is sent as text, e.g. "2", so the caller can store it as a single upDown
        // value.
        b.putString("upDown", String.valueOf(activity.direction));
        b.putString("start", startName);
        b.putString("end", endName);
        i.putExtras(b);
        activity.setResult(200, i);
        activity.finish();
    }

}
