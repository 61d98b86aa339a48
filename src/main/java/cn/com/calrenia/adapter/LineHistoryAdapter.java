/*
 * Shows the static AppConfig.lineHistory list, one row per entry, with the entry's name. There is
 * no local copy, so count and rows always follow the shared list. Edits elsewhere appear once
 * notifyDataSetChanged is called.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.Logger;

/**
 * 线路浏览历史适配器<br>
 */
public class LineHistoryAdapter extends BaseAdapter {
	private static final String TAG = LineHistoryAdapter.class.getSimpleName();
	private Context context;

	public LineHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AppConfig.lineHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return AppConfig.lineHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The row layout is inflated anew on every call, and the recycled view is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_search_line_stop, null);
		if (view != null) {
			LineHistoryEntity line = AppConfig.lineHistory.get(position);
			Logger.debug(TAG, line.toString());
			TextView stopName = (TextView) view.findViewById(R.id.search_line_stop_list_item_tv);
			stopName.setText(line.getName());
		}
		return view;
	}
}
