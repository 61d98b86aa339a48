/*
 * Acts on a tapped stop history row according to the transfer value in the bundle given at
 * construction. A value of 1 broadcasts the stop as startStopName and 2 as endStopName, both under
 * action TRANSFER_STOPNAME, then the activity finishes. Any other value opens StopModelActivity
 * for that stop.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.StopHistoryEntity;

/**
 * 历史记录项点击事件监听器
 * 职责：点击历史站名时判断来源（换乘起点/换乘终点/其他），发送广播或打开站点详情
 */
class StopHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final StopHistoryActivity activity;

    private final Bundle bundle;

    StopHistoryItemClickListener(StopHistoryActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    /**
     * 点击历史记录项，根据来源执行不同操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StopHistoryEntity historyEntity = (StopHistoryEntity) parent.getItemAtPosition(position);
        // Bundle.getInt returns 0 when transfer is absent, so a bundle without it takes the final
        // branch.
        if(bundle.getInt("transfer") == 1){
            Intent intent=new Intent();
            intent.setAction("TRANSFER_STOPNAME");
            intent.putExtra("startStopName",historyEntity.getStopName());
            activity.sendBroadcast(intent);
            activity.finish();
        } else if(bundle.getInt("transfer") == 2) {
            Intent intent=new Intent();
            intent.setAction("TRANSFER_STOPNAME");
            intent.putExtra("endStopName", historyEntity.getStopName());
            activity.sendBroadcast(intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, StopModelActivity.class);
            // This local bundle shadows the field and carries only the title and the collect flag
            // to the new screen.
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", historyEntity.getStopName());
            bundle.putBoolean("activity_collect", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
