/*
 * Lets the user pick one stop of a bus line and returns it to the caller as an activity result.
 * The caller passes lineNo and an upDown string naming one direction or two comma-separated ones.
 * The line is read from the local LineDao, or fetched over the network and cached, and then its
 * stops for the current direction are read from StopDao, or fetched and cached, and shown in a
 * list. Network loads continue through callbacks, so the line always comes first, then the stops.
 * DirectionToggleListener changes direction and reruns this chain; StopItemClickListener returns
 * the chosen stop with result code 200.
 */
package cn.com.calrenia.view.favorites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.database.StopDao;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.task.LineTaskSubmitter;
import cn.com.calrenia.task.StopTaskSubmitter;
import cn.com.calrenia.util.JsonMapper;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.util.StopMapConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRChooseStopActivity extends BaseActivity {

	Bundle extras;

	/** 线路信息 */
	TextView lineInfoView;
	/** 起始跟终点站 */
	TextView startStationView;
	TextView endStationView;
	/** 站点列表 */
	ListView stopListView;
	/**
	 * Direction currently shown; 1 selects the up mileage and time, 2 the down ones, and the same
	 * value is passed to stop queries.
	 */
	Integer direction;
	Button directionButton;
	/** 双行线的两个方向 */
	Integer firstDirection;
	/**
	 * firstDirection and secondDirection are set only when upDown contains a comma; a
	 * one-direction line leaves them null.
	 */
	Integer secondDirection;
	String upDown;
	LineEntity line;
	int lineNo;
	/**
	 * Shared with the callbacks and with StopItemClickListener, which indexes it by list position.
	 */
	List<StopEntity> stops = new ArrayList<>();
	/**
	 * Created in loadStops; StopsLoadCallback writes through it, so a network load of stops always
	 * follows a loadStops call.
	 */
	private StopDao stopDao;
	private LineDao lineDao = new LineDao();
	private LineTaskSubmitter lineRequest = new LineTaskSubmitter();
	private StopTaskSubmitter stopRequest = new StopTaskSubmitter();

	public BRChooseStopActivity() {
		layoutId = R.layout.br_choose_stop;
	}

	@Override
	public void initContent() {
		extras = intent.getExtras();
		lineNo = extras.getInt("lineNo");
		upDown = extras.getString("upDown");
		initViews();
		// Direction must be parsed before loadLine, because showLineInfo and loadStops both read
		// it.
		parseDirection(upDown);
		loadLine();
		directionButton.setOnClickListener(new DirectionToggleListener(this));
	}

	private void initViews() {
		startStationView = (TextView) findViewById(R.id.br_choose_stop_tv_startStation);
		endStationView = (TextView) findViewById(R.id.br_choose_stop_tv_endStation);
		lineInfoView = (TextView) findViewById(R.id.br_choose_stop_tv_lineInfo);
		stopListView = (ListView) findViewById(R.id.br_stop_lv);
		directionButton = (Button) findViewById(R.id.br_choose_stop_bt);
	}

	private void showLineInfo() {
		String lineInfoTextString = "";
		// Any direction other than 1 or 2 leaves the label empty.
		switch (direction) {
		case 1:
			lineInfoTextString += line.getUpMile() + "\n" + line.getUpTime();
			break;

		case 2:
			lineInfoTextString += line.getDownMile() + "\n" + line.getDownTime();
			break;
		}
		lineInfoView.setText(lineInfoTextString);
	}

	private void parseDirection(String upDown) {
		if (upDown != null) {
			// Example: "1,2" gives firstDirection 1 and secondDirection 2 and starts on 1; "2"
			// gives direction 2; "1," splits into one element, so secondDirection stays null.
			if (upDown.contains(",")) {
				String[] ss = upDown.split(",");
				firstDirection = Integer.valueOf(ss[0]);
				direction = firstDirection;
				if (ss.length > 1) {
					secondDirection = Integer.valueOf(ss[1]);
				}
			} else {// 单行线
				direction = Integer.valueOf(upDown);
			}
		}
	}

	/**
	 * 加载线路
	 */
	final void loadLine() {
		// Only the first matching cached row is used.
		List<LineEntity> lines = lineDao.queryByNumber(lineNo);
		if (lines == null || lines.isEmpty()) {
			// On a cache miss the line is requested by city number and line number, and
			// LineLoadCallback resumes the chain.
			lineRequest.submitLineDetailTask(this, new LineLoadCallback(), new int[] { AppConfig.getCityNo(),
					lineNo }, true);
		} else {
			line = lines.get(0);
			showLineInfo();
			loadStops();
		}
	}

	/**
	 * 加载站点
	 */
	private void loadStops() {
		stopDao = new StopDao();
		stops = stopDao.queryByLine(lineNo, direction);
		if (stops == null || stops.isEmpty()) {
			// This request uses the city number read from the preferences key CITYNO, plus line
			// and direction; StopsLoadCallback resumes the chain.
			stopRequest.submitLineStopsTask(this, new StopsLoadCallback(), new int[] {
					PrefsUtil.getInt(this, "CITYNO"), lineNo, direction });
		} else {
			showStops();
		}
	}

	/**
	 * 展示站点
	 */
	private void showStops() {
		// The first and last stops in the list become the start and end labels, and are handed to
		// the item listener to go back in the result.
		String startStopName = stops.get(0).getName();
		String endStopName = stops.get(stops.size() - 1).getName();
		startStationView.setText(startStopName);
		endStationView.setText(endStopName);
		List<Map<String, Object>> rideStops = StopMapConverter.toMaps(stops);
		SimpleAdapter adapter = new SimpleAdapter(this, rideStops, R.layout.item_lv_br_stop, new String[] { "name" },
				new int[] { R.id.item_lv_br_stop_stopName });
		stopListView.setAdapter(adapter);
		stopListView.setOnItemClickListener(new StopItemClickListener(this, startStopName, endStopName));
	}

	/**
	 * 加载站点回调
	 */
	class StopsLoadCallback implements ResultCallback<Object> {
		@Override
		public void onResult(Object object) {
			JSONArray stopsJson = (JSONArray) ResponseParser.parseResponse(object);
			if (stopsJson != null) {
				// Old stops, such as those of the other direction, are cleared before the new
				// array is added.
				stops.clear();
				try {
					for (int index = 0; index < stopsJson.length(); index++) {
						StopEntity stop = (StopEntity) JsonMapper.parseObject(stopsJson.getJSONObject(index), StopEntity.class);
						stops.add(stop);
					}
					// 保存到数据库
					stopDao.insertAll(stops);
					showStops();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加载线路回调
	 */
	class LineLoadCallback implements ResultCallback<Object> {
		@Override
		public void onResult(Object object) {
			// A null response is ignored, leaving the screen without line info or stops.
			if (object != null) {
				JSONObject lineJson = (JSONObject) ResponseParser.parseResponse(object);
				try {
					line = (LineEntity) JsonBeanMapper.toObject(lineJson, LineEntity.class);
					lineDao.insert(line);
					showLineInfo();
					loadStops();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBack(View view) {
		// Result 200 is set with no data intent; BookReminderActivity reads results only when data
		// is non-null, so backing out leaves its stop choice unchanged.
		setResult(200);
		super.onBack(view);
	}
}
