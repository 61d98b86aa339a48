/*
 * Opens the ride detail screen when a child row of the transfer list is tapped. The tapped item is
 * looked up in the fragment's transitGroups by group and child position and turned into a JSON
 * description. That JSON is sent, with the start and end stops, to RideDetailActivity in an
 * intent. Items whose getPlan() is false are described as a two-leg trip with start, transit and
 * end sections; the rest become one flat line object.
 */
package cn.com.calrenia.view.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.com.calrenia.view.RideDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换乘子项点击监听
 */
class PlanChildClickListener implements ExpandableListView.OnChildClickListener {

    /**
     * Owning fragment; it supplies both the transitGroups data and the rootView whose context
     * starts the activity.
     */
    final TransferFragment fragment;

    PlanChildClickListener(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        JSONObject json = new JSONObject();
        try {
            // Two JSON shapes are built here. For a transfer (getPlan() false) the result is
            // {"start":{...},"transit":...,"end":{...}}, each leg holding no, name, upDown,
            // startSerial, stopNum and lineUpDown. Otherwise those six keys sit directly on the
            // top-level object and are filled from the start-line getters.
            if (!fragment.transitGroups.get(groupPosition).get(childPosition).getPlan()) {

                JSONObject start = new JSONObject();
                start.put("no", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineNo());
                start.put("name", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineName());
                start.put("upDown", fragment.transitGroups.get(groupPosition).get(childPosition).getStartUpDown());
                // startSerial is sent as an empty string in both shapes.
                start.put("startSerial", "");
                start.put("stopNum", fragment.transitGroups.get(groupPosition).get(childPosition).getStartStopNum());
                start.put("lineUpDown", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineUpDown());
                json.put("start", start);
                json.put("transit", fragment.transitGroups.get(groupPosition).get(childPosition).getTransitStop());

                JSONObject end = new JSONObject();
                end.put("no", fragment.transitGroups.get(groupPosition).get(childPosition).getEndLineNo());
                end.put("name", fragment.transitGroups.get(groupPosition).get(childPosition).getEndLineName());
                end.put("upDown", fragment.transitGroups.get(groupPosition).get(childPosition).getEndUpDown());
                end.put("startSerial", "");
                end.put("stopNum", fragment.transitGroups.get(groupPosition).get(childPosition).getEndStopNum());
                end.put("lineUpDown", fragment.transitGroups.get(groupPosition).get(childPosition).getEndLineUpDown());
                json.put("end", end);
            } else {
                json.put("no", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineNo());
                json.put("name", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineName());
                json.put("upDown", fragment.transitGroups.get(groupPosition).get(childPosition).getStartUpDown());
                json.put("startSerial", "");
                json.put("stopNum", fragment.transitGroups.get(groupPosition).get(childPosition).getStartStopNum());
                json.put("lineUpDown", fragment.transitGroups.get(groupPosition).get(childPosition).getStartLineUpDown());
            }
        } catch (JSONException e) {
            // On a JSON error the trace is printed and the intent is still sent with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }

        Intent intent = new Intent(fragment.rootView.getContext(), RideDetailActivity.class);

        Bundle data = new Bundle();
		data.putString("activity_title", "方案详情");
		data.putBoolean("activity_collect", true);
        intent.putExtras(data);

        // The plan flag travels with the data, so the receiving screen can tell which JSON shape
        // "data" holds.
        intent.putExtra("plan", fragment.transitGroups.get(groupPosition).get(childPosition).getPlan());
        intent.putExtra("data", json.toString());
        intent.putExtra("start", fragment.transitGroups.get(groupPosition).get(childPosition).getStartStop());
        intent.putExtra("end", fragment.transitGroups.get(groupPosition).get(childPosition).getEndStop());
        fragment.rootView.getContext().startActivity(intent);
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

}
