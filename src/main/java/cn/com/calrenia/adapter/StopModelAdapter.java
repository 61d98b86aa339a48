/*
 * Backs a fuzzy stop-search list with one row per map. Each row shows the "name" entry, "开往"
 * followed by the "destination" entry, and the "info" entry. Items come from the constructor or
 * default to an empty list. getItems returns the stored list itself.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 站台模糊查询列表适配器
 */
public class StopModelAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public StopModelAdapter(Context context) {
		this.context = context;
	}

	public StopModelAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		// The caller's list is kept by reference, not copied.
		this.items = items;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		// Recycled rows are reused and all three texts are overwritten, so no stale data remains.
		if (v == null) {
			v = inflate.inflate(R.layout.item_stop_model_list, null);
		}
		TextView lineName = (TextView) v
				.findViewById(R.id.item_stopModel_lineName);
		TextView endStopName = (TextView) v
				.findViewById(R.id.item_stopModel_endStopName);
		TextView info = (TextView) v.findViewById(R.id.item_stopModel_info);

		// Each map needs non-null "name", "destination" and "info" entries, because toString is
		// called on every one.
		lineName.setText(items.get(position).get("name").toString());
		endStopName.setText("开往  "
				+ items.get(position).get("destination").toString());
		info.setText(items.get(position).get("info").toString());

		return v;
	}
}
