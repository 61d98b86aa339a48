/*
 * Backs a list view with one row per map in items. Each row shows a 1-based index, the "name"
 * entry and the "dis" entry as a distance in metres. The list comes from the constructor or from
 * setItems. getItems and getDataList both return the stored list itself. Swapping the list does
 * not notify the view, so callers must call notifyDataSetChanged.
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

public class AroundAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public AroundAdapter(Context context) {
		this.context = context;
	}

	public AroundAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		// The caller's list is stored as given, so later changes to it show up in the rows.
		this.items = items;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	public List<Map<String, Object>> getDataList() {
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
		// A recycled row is reused. Every text is set on each call, so old values never remain.
		if (v == null) {
			v = inflate.inflate(R.layout.item_around_text_list, null);
		}
		TextView num = (TextView) v
				.findViewById(R.id.aroundText_item_lv_tv_num);
		TextView stopName = (TextView) v
				.findViewById(R.id.aroundText_item_tv_stopName);
		TextView dis = (TextView) v.findViewById(R.id.aroundText_item_tv_dis);

		// The int addition runs before string concatenation, so position 0 displays "1" and
		// position 4 displays "5".
		num.setText(1 + position + "");
		// Every map needs a non-null "name" entry, because toString is called on it directly.
		stopName.setText(items.get(position).get("name").toString());
		// This uses string concatenation, so a missing "dis" entry shows as "null" rather than
		// failing.
		dis.setText("距离 "+items.get(position).get("dis") + "米");

		return v;
	}
}
