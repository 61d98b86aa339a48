/*
 * Opens the detail screen for one collected ride plan when its row is tapped. The listener holds
 * the adapter and the group and child positions it was bound with, and reads the entity from the
 * adapter's childList only at click time. It builds a JSON payload in one of two shapes chosen by
 * the entity's plan flag. It then starts RideDetailActivity with that payload, the flag, the start
 * and end stops, and title and feature options.
 */
package cn.com.calrenia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.RideDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

//单击监听器
class CollectClickListener implements View.OnClickListener{

	/**
	 * Shared with the adapter: context starts the activity and childList supplies the clicked
	 * entity.
	 */
	final TransitCollectAdapter adapter;
	/**
	 * Fixed when getChildView binds the row; together with childPosition it indexes
	 * childList.get(groupPosition).get(childPosition).
	 */
	private final int groupPosition;
	private final int childPosition;
	
	CollectClickListener(TransitCollectAdapter adapter,final int groupPosition,final int childPosition){
		 this.adapter = adapter;
		 this.groupPosition = groupPosition;
		 this.childPosition = childPosition;
	}
	
	@Override
	public void onClick(View v) {

        // Nothing happens when ClickThrottle.isDoubleClick() returns true, so one tap leads to at
        // most one detail screen.
        if(!ClickThrottle.isDoubleClick()) {
            JSONObject data = new JSONObject();
            try {
                //判断是否县内方案
                if (!adapter.childList.get(groupPosition).get(childPosition).getPlan()) {
                    // A false plan flag gives a two-line ride: the first line goes under "start",
                    // the transfer stop under "transit", the second line under "end".
                    JSONObject start = new JSONObject();
                    start.put("no", adapter.childList.get(groupPosition).get(childPosition).getStartLineNo());
                    start.put("name", adapter.childList.get(groupPosition).get(childPosition).getStartLineName());
                    start.put("upDown", adapter.childList.get(groupPosition).get(childPosition).getStartUpDown());
                    // startSerial is sent as an empty string in both shapes.
                    start.put("startSerial", "");
                    start.put("stopNum", adapter.childList.get(groupPosition).get(childPosition).getStartStopNum());
                    start.put("lineUpDown", adapter.childList.get(groupPosition).get(childPosition).getStartLineUpDown());
                    data.put("start", start);

                    // The transfer stop sits between the two line objects at the top level of
                    // data.
                    data.put("transit", adapter.childList.get(groupPosition).get(childPosition).getTransitStop());

                    JSONObject end = new JSONObject();
                    end.put("no", adapter.childList.get(groupPosition).get(childPosition).getEndLineNo());
                    end.put("name", adapter.childList.get(groupPosition).get(childPosition).getEndLineName());
                    end.put("upDown", adapter.childList.get(groupPosition).get(childPosition).getEndUpDown());
                    end.put("startSerial", "");
                    end.put("stopNum", adapter.childList.get(groupPosition).get(childPosition).getEndStopNum());
                    end.put("lineUpDown", adapter.childList.get(groupPosition).get(childPosition).getEndLineUpDown());
                    data.put("end", end);
                } else {
                    // A true plan flag gives a single-line ride, so the line fields go straight
                    // into data with no start or end wrapper.
                    data.put("no", adapter.childList.get(groupPosition).get(childPosition).getStartLineNo());
                    data.put("name", adapter.childList.get(groupPosition).get(childPosition).getStartLineName());
                    data.put("upDown", adapter.childList.get(groupPosition).get(childPosition).getStartUpDown());
                    data.put("startSerial", "");
                    data.put("stopNum", adapter.childList.get(groupPosition).get(childPosition).getStartStopNum());
                    data.put("lineUpDown", adapter.childList.get(groupPosition).get(childPosition).getStartLineUpDown());
                }

            } catch (JSONException e) {
                // A JSONException is only printed; the activity still starts with whatever keys
                // data held before the failure.
                e.printStackTrace();
            }

            //跳转至方案详情界面
            Intent intent = new Intent(adapter.context, RideDetailActivity.class);
            //使用Bundle绑定数据
            Bundle bundle = new Bundle();
            //添加各项参数值
            bundle.putString("activity_title", "方案详情");
            // Both options are set to true for every plan opened from the collection list.
            bundle.putBoolean("activity_collect", true);
            bundle.putBoolean("activity_share", true);

            intent.putExtras(bundle);


            // Sent beside data so the receiver can tell which of the two shapes the JSON string
            // has.
            intent.putExtra("plan", adapter.childList.get(groupPosition).get(childPosition).getPlan());
            //传送数据
            intent.putExtra("data", data.toString());
            // The start and end stops travel as their own extras, outside the JSON payload.
            intent.putExtra("start", adapter.childList.get(groupPosition).get(childPosition).getStartStop());
            intent.putExtra("end", adapter.childList.get(groupPosition).get(childPosition).getEndStop());

            // The adapter's context starts the activity.
            adapter.context.startActivity(intent);
        }
	}
}
