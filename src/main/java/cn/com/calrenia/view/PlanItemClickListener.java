/*
 * Opens RideDetailActivity for the ride plan tapped in a list. It passes the title, the collect
 * and share switches, the plan's "plan" boolean, the chosen entry of its "content" array as JSON
 * text, and the start and end names.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final RidePlanActivity activity;
    private final JSONObject plan;
    private final String start;
    private final String end;

    PlanItemClickListener(RidePlanActivity activity, JSONObject plan,
            String start, String end) {
        this.activity = activity;
        this.plan = plan;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        try {
            Intent intent = new Intent(activity, RideDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", "方案详情");
            bundle.putBoolean("activity_collect", true);
            bundle.putBoolean("activity_share", true);
            intent.putExtras(bundle);
            intent.putExtra("plan", plan.getBoolean("plan"));
            // The list position indexes directly into "content", so list rows must be in the same
            // order as that array.
            intent.putExtra("data", plan.getJSONArray("content").get(position)
                    .toString());
            intent.putExtra("start", start);
            intent.putExtra("end", end);
            activity.startActivity(intent);
        } catch (JSONException e) {
            // On a missing or mistyped key the error is only printed and no screen opens.
            e.printStackTrace();
        }
    }

}
