/*
 * Renders the static AppConfig.lineFavorites list directly, without keeping its own copy. Count,
 * item and row each read that shared list at the moment of the call. Changes made elsewhere appear
 * after notifyDataSetChanged.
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
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.Logger;

/**
 * 线路收藏管理适配器<br>
 */
public class LineCollectAdapter extends BaseAdapter {
	private static final String TAG = LineCollectAdapter.class.getSimpleName();
	private Context context;

	public LineCollectAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return AppConfig.lineFavorites.size();
	}

	@Override
	public Object getItem(int position) {
		return AppConfig.lineFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A new row is inflated on every call; recycled views are not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_collect_line_stop, null);
		if (view != null) {
			LineCollectEntity line = AppConfig.lineFavorites.get(position);
			Logger.debug(TAG, line.toString());
			TextView stopName = (TextView) view.findViewById(R.id.collect_line_stop_tv_name);

			// For example, a line named 12 ending at stop X displays "12  开往X".
			stopName.setText(line.getLineName() + "  开往" + line.getEndStopName());
		}
		return view;
	}
}
