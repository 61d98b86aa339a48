/*
 * Item click handler for the stop search list. It puts the chosen name in the input, empties the
 * result list, records the name in stop history, then acts on the "transfer" value in
 * transferArgs. A value of 1 or 2 broadcasts the name as the transfer start or end stop and
 * finishes the StopHistoryActivity; any other value opens StopModelActivity titled with the stop.
 */
package cn.com.calrenia.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;

class StopItemClickListener implements AdapterView.OnItemClickListener {
	final BusStopAutoCompleteView view;
	private final Context context;
	StopItemClickListener(BusStopAutoCompleteView v, Context context) {
		super();
		this.view = v;
		this.context = context;
	}

	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		// The item comes from the view's adapter, which wraps filteredStops, so pos indexes the
		// list as currently shown.
		StopHistoryEntity stop = (StopHistoryEntity) this.view.adapter.getItem(pos);
		// setText runs the text watcher at once, which may filter or even send a request; clearing
		// afterwards hides the local result, though a later server reply would fill the list
		// again.
		this.view.searchInput.setText(stop.getStopName());
		this.view.filteredStops.clear();
		this.view.refreshList();
		//数据库添加
		this.view.stopHistoryDao.addStop(stop.getStopName());
		//换乘查询
		if (this.view.transferArgs.getInt("transfer") == 1) {
			Intent i = new Intent();
			i.setAction("TRANSFER_STOPNAME");
			i.putExtra("startStopName",
							String.valueOf(stop.getStopName()));
			this.context.sendBroadcast(i);
			((StopHistoryActivity)this.context).finish();
			
		} else if (this.view.transferArgs.getInt("transfer") == 2) {
			 Intent i = new Intent();
			 i.setAction("TRANSFER_STOPNAME");
			 i.putExtra("endStopName",
			 stop.getStopName());
			 this.context.sendBroadcast(i);
			 ((StopHistoryActivity)this.context).finish();
		} else {
			//跳到STOP页面
			Intent i = new Intent();
			i.setClass(this.view.getContext(), StopModelActivity.class);
			Bundle b = new Bundle();
			b.putString("activity_title",
					stop.getStopName());
			// Passed to StopModelActivity under "activity_collect" together with the stop name as
			// its title.
			b.putBoolean("activity_collect", true);
			i.putExtras(b);
			v.getContext().startActivity(i);
		}
	}
}
