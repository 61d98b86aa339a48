/*
 * Draws a bus line as a horizontally scrolling board: a strip of stop columns, and above it a
 * layer of bus markers placed by pixel offset. switchLine stores the line and direction, loadStops
 * reads the stops from StopDao into the shared AppConfig.stopList or fetches them through
 * StopCallback, and onStopsLoaded then picks the selected stop, builds the columns, scrolls to it
 * and broadcasts BUSSTOP_LOAD_OK. loadBuses fills the shared AppConfig.busList through
 * BusCallback, which updates the status text and rebuilds the markers. Stop list indexes tie
 * everything together: column position, reminder button id and marker offset all derive from a
 * stop's index. setStatusView and setLocationClient must be called before loading, and the view
 * must sit directly inside a HorizontalScrollView.
 */
package cn.com.calrenia.categories;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.database.StopDao;
import cn.com.calrenia.json.BackgroundLoader;
import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.BusEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.task.BusTaskSubmitter;
import cn.com.calrenia.task.LineTaskSubmitter;
import cn.com.calrenia.task.StopTaskSubmitter;
import cn.com.calrenia.util.DisplayHelper;
import cn.com.calrenia.util.DistanceUtil;
import cn.com.calrenia.util.JsonMapper;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical container holding the marker layer on top and the stop strip below, which share one
 * horizontal pixel scale of itemWidth per stop.
 */
public class BoardView extends LinearLayout {

	/**
	 * Line number sent with every request and DAO query; only switchLine sets it.
	 */
	private int lineNo;
	private int upDown;
	/**
	 * Name used to pick the selected stop once stops load; buildStopViews overwrites it with the
	 * highlighted stop's name.
	 */
	private String stopName;
	/**
	 * Must be set before stops finish loading, since onStopsLoaded calls requestLocation on it.
	 */
	private LocationClient locationClient;

	/**
	 * Each startTimer call replaces this reference; stopTimer cancels only the current one.
	 */
	private Timer timer;
	private TimerTask timerTask;

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	StopEntity selectedStop;
	/**
	 * Half the screen width, used by scrollToStop to place the chosen stop mid-screen.
	 */
	private int screenPadding = DisplayHelper.getInstance(getContext()).getScreenWidth() / 2;
	/**
	 * Pixel width of one stop column; stop columns, scrolling and marker offsets all scale by it.
	 */
	private int itemWidth = 150;
	/**
	 * Width of the bitmap BackgroundLoader returns, used to center markers on their computed x
	 * position.
	 */
	private int markerWidth = BackgroundLoader.loadBackgroundBitmap().getWidth();
	private int markerHeight = BackgroundLoader.loadBackgroundBitmap().getHeight();

	/**
	 * Grey used for the route line and for stop circles at or after no selected stop.
	 */
	int lineColor = Color.parseColor("#dbdbdb");

	private LineTaskSubmitter lineRequest = new LineTaskSubmitter();
	private BusTaskSubmitter busRequest = new BusTaskSubmitter();
	private StopTaskSubmitter stopRequest = new StopTaskSubmitter();

	private ReminderDao reminderDao = new ReminderDao();
	private StopDao stopDao = new StopDao();

	public void setLocationClient(LocationClient locationClient) {
		this.locationClient = locationClient;
	}

	/**
	 * Each stop column has a fixed width and fills the strip's height.
	 */
	ViewGroup.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
	/**
	 * Marker layer is 10 pixels taller than a marker so markers have room above the strip.
	 */
	ViewGroup.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, markerHeight + 10);
	ViewGroup.LayoutParams weightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

	/**
	 * Hosts BusMarkers, each positioned only by its left margin.
	 */
	RelativeLayout markerLayer = new RelativeLayout(getContext());
	/**
	 * One column per stop, in AppConfig.stopList order, so a child's index equals its stop's
	 * index.
	 */
	LinearLayout stopStrip = new LinearLayout(getContext());

	@SuppressLint("HandlerLeak")
	Handler handler = new BoardViewHandler(this);

	BDLocation location = null;
	/**
	 * Registered for the LOCATION action only while the view is attached.
	 */
	private BroadcastReceiver locationReceiver = new BoardLocationReceiver(this);

	public int getUpDown() {
		return upDown;
	}

	public void setUpDown(int upDown) {
		this.upDown = upDown;
	}

	public void setSelectedStop(StopEntity selectedStop) {
		this.selectedStop = selectedStop;
	}

	public StopEntity getSelectedStop() {
		return selectedStop;
	}

	TextView tipTextView;

	/**
	 * The timer starts here, so its first task runs one second after construction whether or not a
	 * line has been set.
	 */
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		markerLayer.setGravity(Gravity.BOTTOM);
		stopStrip.setOrientation(HORIZONTAL);
		addView(markerLayer, topParams);
		addView(stopStrip, weightParams);
		startTimer();
	}

	public void setStatusView(TextView statusTextView) {
		this.tipTextView = statusTextView;
	}

	@Override
	protected void onAttachedToWindow() {
		// Registration here pairs with unregistration in onDetachedFromWindow, keeping the
		// receiver alive only while attached.
		IntentFilter filter = new IntentFilter("LOCATION");
		getContext().registerReceiver(locationReceiver, filter);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(locationReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * Cancelling leaves the field set; startTimer must build a new Timer because a cancelled one
	 * cannot be rescheduled.
	 */
	public void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	public void startTimer() {
		timer = new Timer();
		timerTask = new BoardRefreshTask(this);
		// The first refresh runs after one second, then repeats every AppConfig.getRefreshInterval()
		// milliseconds.
		timer.schedule(timerTask, 1000, AppConfig.getRefreshInterval());
	}

	/**
	 * The selected stop wins; otherwise the stop matching stopName is used, and if neither exists
	 * index stays 0 and the strip scrolls to the start.
	 */
	public void scrollToStop() {
		HorizontalScrollView hScrollView = (HorizontalScrollView) this.getParent();
		Integer index = 0;
		if (this.selectedStop != null) {
			index = indexOfStopNo(this.selectedStop.getNo());
		} else {
			StopEntity s = this.findStopByName(this.stopName);
			if (s != null)
				index = indexOfStopNo(s.getNo());
		}
		// The strip is scrolled so the stop sits screenPadding pixels (half the screen) from the
		// left edge, e.g. index 5 with screenPadding 300 gives 5 * 150 - 300 = 450; near the start
		// the value goes negative and is clamped to 0.
		int movePos = index * itemWidth - screenPadding;
		hScrollView.scrollTo(movePos < 0 ? 0 : movePos, 0);
	}

	/**
	 * The DAO result replaces the shared stop list; only when it is empty are stops fetched by
	 * city number, line and direction, and StopCallback then appends to that same list and calls
	 * onStopsLoaded.
	 */
	private void loadStops() {
		AppConfig.stopList = this.stopDao.queryByLine(this.lineNo, this.upDown);
		if (AppConfig.stopList.isEmpty()) {
			this.stopRequest.submitLineStopsTask(getContext(), new StopCallback(), new int[] { PrefsUtil.getInt(getContext(), "CITYNO"), lineNo, upDown });
		} else
			onStopsLoaded();
	}

	/**
	 * The shared bus list is cleared first so markers are built only from the new response. With a
	 * selected stop the arrival task also sends that stop's serial; both tasks report to
	 * BusCallback.
	 */
	public void loadBuses() {
		showLoading();
		AppConfig.busList.clear();
		if (this.selectedStop != null)
			this.busRequest.submitBusArrivalTask(getContext(), new BusCallback(), new int[] { PrefsUtil.getInt(getContext(), "CITYNO"),
					lineNo, upDown, this.selectedStop.getSerial() });
		else
			this.busRequest.submitBusTask(getContext(), new BusCallback(), new int[] { PrefsUtil.getInt(getContext(), "CITYNO"), lineNo, upDown });
	}

	/**
	 * Stores the route and reloads its stops; buses are not requested here and need a separate
	 * loadBuses call.
	 */
	public void switchLine(int lineNo, int upDown) {
		showLoading();
		this.lineNo = lineNo;
		this.upDown = upDown;
		loadStops();
	}

	/**
	 * Requires setStatusView first, since the status text view is written unconditionally;
	 * removing markers clears buses from the previous load.
	 */
	public void showLoading() {
		this.tipTextView.setText("加载车辆中...");
		markerLayer.removeAllViews();
	}

	/**
	 * A blank or null stopName keeps whatever selectedStop was already set.
	 */
	public void onStopsLoaded() {
		this.locationClient.requestLocation();
		if (this.stopName != null && !this.stopName.trim().equals(""))
			this.selectedStop = this.findStopByName(this.stopName);
		notifyStopLoaded();
	}

	/**
	 * Rebuilds every column: stops before the selected index are green, the selected one orange,
	 * later ones grey. With 5 stops and index 2, stops 0 and 1 are green, 2 orange, 3 and 4 grey.
	 * A stopNo matching no stop, such as the -1 from notifyStopLoaded, gives a null index and
	 * leaves every column grey.
	 */
	public void buildStopViews(int stopNo) {
		stopStrip.removeAllViewsInLayout();
		Integer index = indexOfStopNo(stopNo);
		for (int i = 0; i < AppConfig.stopList.size(); i++) {
			StopEntity s = AppConfig.stopList.get(i);
			LinearLayout sl = new LinearLayout(getContext());
			sl.setOrientation(VERTICAL);

			StopLabel stopLabel = new StopLabel(getContext());
			stopLabel.setLayoutParams(weightParams);
			stopLabel.setIndex(i);
			stopLabel.setStop(s);
			stopLabel.setTextColor(Color.WHITE);
			sl.addView(stopLabel);

			ReminderButton reminderButton = new ReminderButton(getContext());
			// The id equals the stop index, which is how hideReminderButtons and showReminder find
			// this button with findViewById.
			reminderButton.setId(i);
			sl.addView(reminderButton);

			stopStrip.addView(sl, itemParams);

			int bgColor = lineColor;
			if (index != null)
				if (i < index)
					bgColor = getContext().getResources().getColor(R.color.textColor_Green);
				else if (i == index) {
					bgColor = getContext().getResources().getColor(R.color.textColor_Orange);
					// Only the selected stop triggers the request for other lines through it.
					loadOtherLines(s.getName());
					setStopName(s.getName());
				}
			stopLabel.setBackgroundColor(bgColor);
		}
		// Runs after the loop because it looks up the reminder buttons just created.
		refreshReminders();
	}

	/**
	 * One marker per distinct pixel position, each holding every bus grouped there; HashMap order
	 * makes the add order arbitrary.
	 */
	public void buildBusMarkers() {
		markerLayer.removeAllViews();
		HashMap<Integer, List<BusEntity>> busInfo = groupBusesByPosition();
		for (Integer i : busInfo.keySet()) {
			List<BusEntity> list = busInfo.get(i);
			BusMarker busMarker = new BusMarker(getContext());
			busMarker.setPosition(i);
			busMarker.setBuses(list);
			markerLayer.addView(busMarker);
		}
	}

	/**
	 * Leaves the text empty when no stop is selected. A null stopNum means no bus before the stop,
	 * -1 means a bus is entering, and any other value shows the stops remaining plus minutes when
	 * timeDis is present.
	 */
	private void updateArrivalHint(Integer stopNum, Integer timeDis, Double lat, Double lng) {
		String tip = "";
		if (selectedStop != null)
			if (stopNum == null) {
				tip = "该站点前暂无车辆";
			} else
				switch (stopNum) {
				case -1:
					tip = "车辆进站";
					break;
				case 0:
					// The distance is appended only when the bus has coordinates, the selected
					// stop is in the list and the distance is under 5000 m; 1234.7 m shows as 1234
					// because intValue truncates.
					if ((lat != null) && (lng != null)) {
						Integer index = this.indexOfStopNo(this.selectedStop.getNo());
						if (index != null) {
							StopEntity curStop = AppConfig.stopList.get(index.intValue());
							double curLat = curStop.getLat();
							double curLng = curStop.getLng();
							// DistanceUtil.getDistance takes longitude before latitude for both
							// points.
							Double distance = DistanceUtil.getDistance(lng, lat, curLng, curLat);
							if (distance < 5000.0D) {
								tip = "最近一辆车即将到站";
								tip += ",大约" + distance.intValue() + "米";
								break;
							}
						}
					}
					tip = "最近一辆车即将到站";
					break;
				default:
					tip = "最近一辆车还差" + stopNum + "站";
					String addPrefix = "";
					if (timeDis != null) {
						addPrefix = ",大约" + timeDis + "分钟";
					}
					tip += addPrefix;
				}
		tipTextView.setText(tip);
	}

	/**
	 * Hides every button, then shows the ones with a stored reminder for this line and direction,
	 * so reminders removed from storage disappear.
	 */
	public void refreshReminders() {
		hideReminderButtons();
		List<ReminderEntity> reminders = this.reminderDao.queryByRoute(Integer.valueOf(lineNo), Integer.valueOf(upDown), null);
		if (reminders != null)
			for (ReminderEntity reminder : reminders)
				showReminder(reminder);
		else
			return;
	}

	/**
	 * Buttons become invisible rather than gone, so columns keep their layout.
	 */
	private void hideReminderButtons() {
		for (int i = 0; i < AppConfig.stopList.size(); i++) {
			ReminderButton button = (ReminderButton) findViewById(i);
			if (button != null) {
				// Invisible, so the buttons keep their space in the column.
				button.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * The reminder's stop serial maps to the column index, which is the button id; passing false
	 * avoids toasts and service changes.
	 */
	private void showReminder(ReminderEntity reminder) {
		ReminderButton button = (ReminderButton) findViewById(this.indexOfStopSerial(reminder.getStopSerial().intValue()).intValue());
		button.updateReminder(reminder, false);
	}

	public StopEntity getLastStop() {
		return AppConfig.stopList.isEmpty() ? null : AppConfig.stopList.get(AppConfig.stopList.size() - 1);
	}

	public StopEntity getFirstStop() {
		return AppConfig.stopList.isEmpty() ? null : AppConfig.stopList.get(0);
	}

	/**
	 * Linear scan returning the first match, or null when no stop has that number.
	 */
	private Integer indexOfStopNo(int stopNo) {
		for (int i = 0; i < AppConfig.stopList.size(); i++) {
			StopEntity s = AppConfig.stopList.get(i);
			if (s.getNo().intValue() == stopNo) {
				return Integer.valueOf(i);
			}
		}
		return null;
	}

	/**
	 * Same scan as indexOfStopNo, keyed on serial instead of stop number.
	 */
	private Integer indexOfStopSerial(int serial) {
		for (int i = 0; i < AppConfig.stopList.size(); i++) {
			StopEntity s = AppConfig.stopList.get(i);
			if (s.getSerial().intValue() == serial) {
				return Integer.valueOf(i);
			}
		}
		return null;
	}

	/**
	 * Case-insensitive first match; a null name never matches, so the result is null.
	 */
	private StopEntity findStopByName(String name) {
		for (int i = 0; i < AppConfig.stopList.size(); i++) {
			StopEntity s = AppConfig.stopList.get(i);
			if (s.getName().equalsIgnoreCase(name)) {
				return s;
			}
		}
		return null;
	}

	// Groups buses by the horizontal marker position of the stop they are at or heading to
	private HashMap<Integer, List<BusEntity>> groupBusesByPosition() {
		HashMap<Integer, List<BusEntity>> markerPositions = new HashMap<Integer, List<BusEntity>>();
		for (int i = 0; i < AppConfig.busList.size(); i++) {
			BusEntity be = AppConfig.busList.get(i);
			// Buses whose current stop is not in the stop list are skipped and get no marker.
			Integer index = indexOfStopNo(be.getCurBusStop().intValue());
			if (index != null) {
				int position;
				if (be.getArrived().intValue() == 1) {
					// An arrived bus is centered on its stop: index 2 gives (2 * 2 + 1) * 150 / 2
					// - markerWidth / 2 = 375 - markerWidth / 2.
					position = (index.intValue() * 2 + 1) * itemWidth / 2 - markerWidth / 2;
				} else
					position = (index.intValue() + 1) * itemWidth - markerWidth / 2;
				if (markerPositions.containsKey(Integer.valueOf(position))) {
					List<BusEntity> list = markerPositions.get(Integer.valueOf(position));
					list.add(be);
					markerPositions.put(Integer.valueOf(position), list);
				} else {
					List<BusEntity> list = new ArrayList<BusEntity>();
					list.add(be);
					markerPositions.put(Integer.valueOf(position), list);
				}
			}
		}
		return markerPositions;
	}

	class BusCallback implements ResultCallback<Object> {
		BusCallback() {
		}

		@Override
		public void onResult(Object jsonValue) {
			try {
				AppConfig.busList.clear();
				JSONObject busObject = new JSONObject(jsonValue.toString());
				Integer stopNum = null;
				Integer timeDis = null;
				Double lat = null;
				Double lng = null;
				if (busObject.has("stopNum")) {
					stopNum = Integer.valueOf(busObject.getInt("stopNum"));
					lat = Double.valueOf(busObject.getDouble("lat"));
					lng = Double.valueOf(busObject.getDouble("lng"));
				}
				if (busObject.has("timeDis")) {
					timeDis = Integer.valueOf(busObject.getInt("timeDis"));
				}
				updateArrivalHint(stopNum, timeDis, lat, lng);

				// A null array leaves the marker layer as showLoading left it, empty.
				JSONArray array = (JSONArray) ResponseParser.parseResponse(jsonValue, false);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						BusEntity bus = (BusEntity) JsonMapper.parseObject(array.getJSONObject(i), BusEntity.class);
						AppConfig.busList.add(bus);
					}
					AppConfig.busList = sortByStopSerial(AppConfig.busList);
					buildBusMarkers();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * In-place bubble sort, ascending by bus stop serial, returning the same vector. Serials
		 * [5, 2, 7] become [2, 5, 7] after the first pass. An exception stops the sort and returns
		 * the vector partly sorted.
		 */
		private Vector<BusEntity> sortByStopSerial(Vector<BusEntity> vector) {
			try {
				for (int i = 0; i < vector.size(); i++)
					for (int j = 1; j < vector.size() - i; j++) {
						BusEntity bus = vector.get(j);
						BusEntity temp_bus = vector.get(j - 1);
						if (bus.getBusStopSerial().intValue() < temp_bus.getBusStopSerial().intValue()) {
							vector.set(j - 1, bus);
							vector.set(j, temp_bus);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vector;
		}
	}

	class StopCallback implements ResultCallback<Object> {
		StopCallback() {
		}

		@Override
		public void onResult(Object jsonValue) {
			JSONArray array = (JSONArray) ResponseParser.parseResponse(jsonValue);
			if (array != null)
				try {
					for (int i = 0; i < array.length(); i++) {
						StopEntity stop = (StopEntity) JsonMapper.parseObject(array.getJSONObject(i), StopEntity.class);
						stop.setCityNo(AppConfig.getCityNo());
						stop.setLineNo(lineNo);
						stop.setUpDown(upDown);
						stopDao.insert(stop);
						AppConfig.stopList.add(stop);
					}
					onStopsLoaded();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	class OtherLineCallback implements ResultCallback<Object> {
		OtherLineCallback() {
		}

		@Override
		public void onResult(Object jsonValue) {
			JSONArray array = (JSONArray) ResponseParser.parseResponse(jsonValue);
			HashMap<Integer, String> map = new HashMap<Integer, String>();
			if (array != null)
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jo = array.getJSONObject(i);
						int otherLineNo = jo.getInt("lineNo");
						String otherLineName = jo.getString("lineName");
						map.put(Integer.valueOf(otherLineNo), otherLineName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			broadcastOtherLines(map);
		}
	}

	public void loadOtherLines(String stopName) {
		this.lineRequest.submitOtherLinesTask(getContext(), new OtherLineCallback(), new Object[] { AppConfig.getCityNo(), Integer.valueOf(lineNo),
				stopName });
	}

	/**
	 * The first stop seeds the result and each later stop replaces it only when strictly closer,
	 * so ties keep the earlier stop; an empty list returns null.
	 */
	StopEntity nearestStop(double lat, double lng) {
		StopEntity result = null;
		for (StopEntity s : AppConfig.stopList)
			if (result == null) {
				result = s;
			} else {
				double[] stop = stopCoords(s);
				double curDistance = DistanceUtil.getDistance(lng, lat, stop[0], stop[1]);
				stop = stopCoords(result);
				double minDistance = DistanceUtil.getDistance(lng, lat, stop[0], stop[1]);
				if (curDistance < minDistance)
					result = s;
			}
		return result;
	}

	/**
	 * Longitude comes first to match DistanceUtil's argument order.
	 */
	private double[] stopCoords(StopEntity s) {
		return new double[] { s.getLng(), s.getLat() };
	}

	/**
	 * Image and count text are stacked in the same box because both use the shared params; the
	 * count appears only when more than one bus is grouped.
	 */
	class BusMarker extends AbsoluteLayout {

		@Override
		public ViewGroup.LayoutParams getLayoutParams() {
			// Always reports its own params, so the leftMargin from setPosition is what
			// RelativeLayout uses.
			return getMarkerParams();
		}

		/**
		 * One params object serves the children and the marker itself, so setting leftMargin moves
		 * the whole marker.
		 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(markerWidth, markerHeight);
		ImageView imageView = null;
		TextView textView = null;
		private int position;
		private List<BusEntity> buses;

		public BusMarker(Context context) {
			super(context);
			imageView = new ImageView(context);
			addView(imageView, params);
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			addView(textView, params);
			// Any listener passed in is replaced by a NoOpClickListener bound to this marker.
			setOnClickListener(null);
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			// The position is the pixel left margin computed in groupBusesByPosition.
			params.leftMargin = (this.position = position);
		}

		public List<BusEntity> getBuses() {
			return buses;
		}

		@Override
		public void setLayoutParams(ViewGroup.LayoutParams viewGroupParam) {
			// The argument is ignored; the marker always keeps its own params with zero bottom
			// margin.
			params.bottomMargin = 0;
			super.setLayoutParams(params);
		}

		public RelativeLayout.LayoutParams getMarkerParams() {
			return params;
		}

		public void setBuses(List<BusEntity> buses) {
			this.buses = buses;
			if (buses.size() > 1)
				textView.setText(String.valueOf(buses.size()));
			if ((buses != null) && (!buses.isEmpty())) {
				// The first bus's arrived flag picks the icon for the whole group.
				int isDaoZhan = buses.get(0).getArrived().intValue();
				if (isDaoZhan == 1) {
					imageView.setBackgroundResource(R.drawable.daozhan);
				} else
					imageView.setBackgroundResource(R.drawable.tuzhong);
			}
		}

		@Override
		public void setOnClickListener(View.OnClickListener listener) {
			super.setOnClickListener(new NoOpClickListener(this));
		}
	}

	/**
	 * Per-stop reminder toggle whose image and visibility follow the reminder's message type and
	 * flag.
	 */
	class ReminderButton extends ImageButton {
		ReminderEntity reminder;
		Handler handler = new Handler();

		public ReminderEntity getReminder() {
			return reminder;
		}

		final void startAlightingService() {
			LoadingDialog.dismissLoading();
			getContext().startService(new Intent(getContext(), DownSchedule.class));
		}

		final void stopAlightingService() {
			LoadingDialog.dismissLoading();
			getContext().stopService(new Intent(getContext(), DownSchedule.class));
		}

		/**
		 * Type 0 hides the button, type 2 and type 4 show it with an on or off image, and any
		 * other type leaves it unchanged. Only when isShowPrompt is true are toasts shown, and
		 * turning type 2 off also stops the DownSchedule service.
		 */
		public void updateReminder(ReminderEntity reminder, boolean isShowPrompt) {
			LoadingDialog.dismissLoading();
			this.reminder = reminder;
			boolean isBeOn = reminder.getFlag().intValue() == 1;
			switch (reminder.getMessageType().intValue()) {
			case 0:
				setImageResource(R.drawable.shangchetixing_g);
				setVisibility(INVISIBLE);
				break;
			case 2:
				if (isBeOn) {
					setImageResource(R.drawable.xiachetixing);
					if (isShowPrompt)
						ToastUtil.show(getContext(), "下车提醒开启");
				} else {
					setImageResource(R.drawable.xiachetixing_g);
					if (isShowPrompt) {
						ToastUtil.show(getContext(), "下车提醒关闭");
						stopAlightingService();
					}
				}
				setVisibility(VISIBLE);
				break;
			case 4:
				if (isBeOn) {
					setImageResource(R.drawable.shangchetixing);
					if (isShowPrompt)
						ToastUtil.show(getContext(), "上车提醒开启");
				} else {
					setImageResource(R.drawable.shangchetixing_g);
					if (isShowPrompt)
						ToastUtil.show(getContext(), "上车提醒关闭");
				}
				setVisibility(VISIBLE);
				break;
			default:
				break;
			}
		}

		public ReminderButton(Context context) {
			super(context);
			// Transparent, so only the image shows over the stop column.
			setBackgroundColor(Color.TRANSPARENT);
			setOnClickListener(null);
		}

		@Override
		public void setOnClickListener(View.OnClickListener listener) {
			// Whatever listener is passed, a RefreshClickListener bound to this button is
			// installed.
			super.setOnClickListener(new RefreshClickListener(this));
		}

		/**
		 * success defaults to false, so setSuccess must come before run for a success to re-render
		 * with a prompt. On failure, type 2 reminders show no toast.
		 */
		class UpdateResultTask implements Runnable {
			boolean success;

			public void setSuccess(boolean success) {
				this.success = success;
			}

			@Override
			public void run() {
				if (success) {
					ReminderButton.this.updateReminder(ReminderButton.this.reminder, true);
				} else if (ReminderButton.this.reminder.getMessageType().intValue() != 2) {
					ToastUtil.show(ReminderButton.this.getContext(), "更新失败");
				}
			}
		}
	}

	/**
	 * Draws a stop column by hand: the route line, a numbered circle and the name stacked
	 * vertically.
	 */
	class StopLabel extends TextView {
		final BoardView board = BoardView.this;
		private int index;
		StopEntity stop;
		private Paint paint = new Paint();
		/**
		 * Adds anti-aliasing and bitmap filtering to every draw on the canvas.
		 */
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		public StopLabel(Context context) {
			super(context);
			paint.setColor(lineColor);
			paint.setAntiAlias(true);
			setOnClickListener(null);
			setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			// Switch to a software layer when setLayerType is available
			try {
				// Looked up by reflection; if the method is missing or the call fails, the
				// exception is ignored and the default layer type stays.
				Method method = getClass().getMethod("setLayerType", int.class, Paint.class);
				if (method != null)
					method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public StopEntity getStop() {
			return stop;
		}

		public void setStop(StopEntity stop) {
			this.stop = stop;
		}

		@Override
		public void setOnClickListener(View.OnClickListener listener) {
			super.setOnClickListener(new ItemClickListener(this));
		}

		@Override
		public void setBackgroundColor(int color) {
			paint.setColor(color);
		}

		@Override
		public void draw(Canvas canvas) {
			String indicator = String.valueOf(index + 1);
			String stopName = stop.getName();
			float textSize = getTextSize();
			float strInterval = textSize + 5;
			float totalHeight = 0;
			int width = getWidth();

			paint.setTextSize(strInterval);
			canvas.setDrawFilter(drawFilter);

			int backColor = paint.getColor();
			// The line is always drawn grey; the stored color is restored just after for the
			// circle.
			paint.setColor(lineColor);
			canvas.drawLine(0, textSize, width, textSize, paint);
			setBackgroundColor(backColor);
			canvas.drawCircle(width / 2, textSize, textSize, paint);

			// Black, used for the stop number inside the circle.
			setBackgroundColor(Color.BLACK);
			float indicatorLength = paint.measureText(indicator);
			canvas.drawText(indicator, (getWidth() - indicatorLength) / 2 - 1, textSize / 4 + textSize + 5, paint);
			setBackgroundColor(backColor);

			int length = stopName.length();
			totalHeight = textSize + textSize;
			for (int i = 0; i < length; i++) {
				char ch = stopName.charAt(i);
				float strWidth = paint.measureText(stopName, i, i + 1);
				StringBuffer sb = new StringBuffer();
				sb.append(ch);
				if (isChineseChar(ch)) {
					totalHeight += strWidth;
					canvas.drawText(sb.toString(), (width - strInterval) / 2, totalHeight, paint);
				} else {
					Path path = new Path();
					path.lineTo(0, 1000);
					canvas.drawTextOnPath(sb.toString(), path, totalHeight + 4, -((width - strWidth) / 2), paint);
					totalHeight += strWidth;
				}
			}
			super.draw(canvas);
		}

		/**
		 * Punctuation and half or full width forms count too, so they stack upright like
		 * ideographs.
		 */
		private boolean isChineseChar(char c) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
			return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)) || ((ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS))
					|| ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)) || ((ub == Character.UnicodeBlock.GENERAL_PUNCTUATION))
					|| ((ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)) || ((ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS));
		}
	}

	/**
	 * The map travels as a Serializable extra under otherline with action OTHERLINE_LOAD_OK.
	 */
	private void broadcastOtherLines(HashMap<Integer, String> map) {
		Intent intent = new Intent();
		intent.putExtra("otherline", map);
		intent.setAction("OTHERLINE_LOAD_OK");
		getContext().sendBroadcast(intent);
	}

	/**
	 * Uses -1 when no stop is selected, so no column is highlighted. The views are built before
	 * scrolling because scrollToStop relies on the stop list they show.
	 */
	final void notifyStopLoaded() {
		int stopNo = this.selectedStop == null ? -1 : this.selectedStop.getNo().intValue();
		buildStopViews(stopNo);
		scrollToStop();
		Intent intent = new Intent();
		intent.setAction("BUSSTOP_LOAD_OK");
		getContext().sendBroadcast(intent);
	}
}
