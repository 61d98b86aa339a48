/*
 * Shows the departure timetable of one line in one direction, with two departure times per list
 * row. The line, direction, name and start stop come from the launching extras. Rows cached in
 * BusTableDao are shown at once. Only when none are cached is a timetable request sent, and its
 * callback stores each received time and then shows it. Cached and fetched rows share the city,
 * line and direction keys, so one successful fetch serves later openings.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.BusTableEntity;
import cn.com.calrenia.task.TimetableTaskSubmitter;
import cn.com.calrenia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公交发车时刻表
 */
public class BusTableActivity extends BaseActivity {
	/**
	 * Taken from the extras; they key the cache query, the request and every stored row.
	 */
	int lineNo, upDown;
	BusTableDao tableDao = new BusTableDao();
	TimetableTaskSubmitter tableRequester = new TimetableTaskSubmitter();

	public BusTableActivity() {
		this.layoutId = R.layout.bus_table;
	}

	TextView lineNameView, startStopView;
	ListView listView;

	@Override
	public void initContent() {
		lineNameView = (TextView) findViewById(R.id.bus_table_lineName);
		startStopView = (TextView) findViewById(R.id.bus_table_startStop);
		listView = (ListView) findViewById(R.id.bus_table_lv);
		Bundle bundle = intent.getExtras();
		String lineName = bundle.getString("lineName");
		String startStop = bundle.getString("startStop");
		lineNo = bundle.getInt("lineNo");
		upDown = bundle.getInt("upDown");
		lineNameView.setText(lineName);
		startStopView.setText(startStop + "发车");

		List<BusTableEntity> busTables = tableDao.queryByLine(lineNo, upDown);
		if (busTables == null || busTables.isEmpty()) {
			tableRequester.submitTimetableTask(this, new TableLoadCallback(),
					new int[] { AppConfig.getCityNo(), lineNo, upDown });
		} else {
			adapter = new TableAdapter(busTables);
			listView.setAdapter(adapter);
		}
	}

	TableAdapter adapter;

	/**
	 * Pairs consecutive entries: row p shows entries 2p and 2p+1, numbered 2p+1 and 2p+2.
	 */
	class TableAdapter extends BaseAdapter {// 每行显示两个发车时间
		List<BusTableEntity> entries = new ArrayList<BusTableEntity>();

		TableAdapter(List<BusTableEntity> data) {
			this.entries = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(BusTableActivity.this).inflate(
					R.layout.item_bus_table, null);
			if (view != null) {
				TextView no1 = (TextView) view.findViewById(R.id.b_t_tv_no1);
				TextView no2 = (TextView) view.findViewById(R.id.b_t_tv_no2);
				TextView time1 = (TextView) view.findViewById(R.id.b_t_tv_time1);
				TextView time2 = (TextView) view.findViewById(R.id.b_t_tv_time2);
				no1.setText((position * 2 + 1) + "");
				time1.setText(entries.get(position * 2).getFromTime());
				// The second slot is filled only when entry 2p+1 exists; with 5 entries, row 2
				// shows number 5 with entry 4 and leaves the second slot blank because 6 > 5.
				if ((position * 2 + 2) <= entries.size()) {
					no2.setText((position * 2 + 2) + "");
					time2.setText(entries.get(position * 2 + 1).getFromTime());
				}
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position / 2;
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public int getCount() {
			// Half the entries rounded up: 5 entries give 3 rows, and 4 give 2.
			return entries.size() % 2 == 0 ? (entries.size() / 2)
					: (entries.size() / 2 + 1);
		}
	}

	/**
	 * Each JSON object's fromTime becomes an entity tagged with the current city, line and
	 * direction, and it is stored before being shown, so rows inserted before a JSON error stay
	 * cached. A null or empty array shows a toast instead.
	 */
	class TableLoadCallback implements ResultCallback<Object> {
		@Override
		public void onResult(Object data) {
			if (!String.valueOf(data).equals("")) {
				JSONArray bodyArray = (JSONArray) ResponseParser
						.parseResponse(data);
				List<BusTableEntity> tableEntries = new ArrayList<BusTableEntity>();
				try {
					if (bodyArray != null && bodyArray.length() != 0) {
						for (int i = 0; i < bodyArray.length(); i++) {
							BusTableEntity entity = new BusTableEntity();
							entity.setCityNo(AppConfig.getCityNo());
							entity.setLineNo(lineNo);
							entity.setUpDown(upDown);
							entity.setFromTime(bodyArray.getJSONObject(i).get(
									"fromTime").toString());
							tableDao.insert(entity);

							tableEntries.add(entity);
							adapter = new TableAdapter(tableEntries);
							listView.setAdapter(adapter);
						}
						return;
					}
					ToastUtil.show(getApplicationContext(),
							"\u65e0\u8f66\u8f86\u65f6\u523b\u8868");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
