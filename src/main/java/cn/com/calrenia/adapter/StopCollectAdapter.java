/*
 * Shows collected stops read from StopCollectDao. The adapter re-queries the database whenever it
 * is told the data changed, so callers that change the stored stops only need to call
 * notifyDataSetChanged. Each row displays the stop name.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.database.StopCollectDao;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.util.Logger;

import java.util.List;

/**
 * 站点收藏管理适配器<br>
 */
public class StopCollectAdapter extends BaseAdapter {
	private static final String TAG = StopCollectAdapter.class.getSimpleName();
	private Context context;
	StopCollectDao stopDao = new StopCollectDao();
	List<StopCollectEntity> stops;

	public StopCollectAdapter(Context context) {
		this.context = context;
		stops = stopDao.queryAll();
	}

	@Override
	public void notifyDataSetChanged(){
		stops = stopDao.queryAll();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stops.size();
	}

	@Override
	public Object getItem(int position) {
		return stops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A fresh row is inflated for each position, ignoring recycled views.
		View view = LayoutInflater.from(context).inflate(R.layout.item_collect_line_stop, null);
		if (view != null) {
			StopCollectEntity stop = stops.get(position);
			Logger.debug(TAG, stop.toString());
			TextView stopName = (TextView) view.findViewById(R.id.collect_line_stop_tv_name);
			stopName.setText(stop.getStopName());
		}
		return view;
	}
}
