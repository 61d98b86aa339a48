/*
 * Shows the static AppConfig.stopHistory list directly. Each row gets the gray_bus icon and the
 * stop name. Count and rows read the shared list at call time, so changes made elsewhere show
 * after notifyDataSetChanged.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.Logger;

/**
 * 站点浏览历史适配器<br>
 */
public class StopHistoryAdapter extends BaseAdapter {
	private static final String TAG = StopHistoryAdapter.class.getSimpleName();
	private Context context;

	public StopHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AppConfig.stopHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return AppConfig.stopHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A new row is inflated every call, so the icon and text are always set on a clean view.
		View view = LayoutInflater.from(context).inflate(R.layout.item_search_line_stop, null);
		if (view != null) {
			StopHistoryEntity stop = AppConfig.stopHistory.get(position);
			Logger.debug(TAG, stop.toString());
			ImageView icon = (ImageView) view.findViewById(R.id.search_line_stop_list_item_iv);
			// The icon is the same for every history row, whatever the stop.
			icon.setBackgroundResource(R.drawable.gray_bus);
			TextView stopName = (TextView) view.findViewById(R.id.search_line_stop_list_item_tv);
			stopName.setText(stop.getStopName());
		}
		return view;
	}
}
