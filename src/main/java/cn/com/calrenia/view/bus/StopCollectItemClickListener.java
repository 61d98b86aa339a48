/*
 * Opens a saved stop when its row is tapped. The row is read back as a StopCollectEntity, and its
 * stop name becomes the activity_title extra for StopModelActivity.
 */
package cn.com.calrenia.view.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.view.StopModelActivity;

class StopCollectItemClickListener implements AdapterView.OnItemClickListener {

    final BusStopFragment owner;

    StopCollectItemClickListener(BusStopFragment aThis) {
        owner = aThis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StopCollectEntity stopCollectEntity = (StopCollectEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(view.getContext(), StopModelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_title", stopCollectEntity.getStopName());
        // Set to true for every saved stop, so the title is the only extra that varies from row to
        // row.
        bundle.putBoolean("activity_collect", true);
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }
}
