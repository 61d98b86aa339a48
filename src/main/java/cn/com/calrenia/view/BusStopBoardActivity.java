/*
 * Shows one bus line's stop board for a single direction and lets the rider set boarding and
 * alighting reminders on it. The line comes from the local LineDao cache. When it is not cached, a
 * network request is sent and its callback stores the result. Either way applyUpDown picks the
 * direction and hands it to BoardView, which holds the stops, the selected stop and a refresh
 * timer. Reminder state lives in ReminderDao and is read back by updateReminderButtons after each
 * set or cancel. A broadcast receiver registered in onCreate and removed in onDestroy brings load
 * and direction events back into the activity.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.categories.BoardView;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.json.CityManager;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.task.LineTaskSubmitter;
import cn.com.calrenia.util.ToastUtil;

import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BusStopBoardActivity extends BaseActivity {
	TextView firstStopView, lastStopView;
	TextView timeView, distanceView;
	RelativeLayout boardLayout = null;
	BoardView boardView;
	/**
	 * Hold the database state as last read by updateReminderButtons for the current direction; the
	 * click handlers use them to decide between cancelling and setting a reminder.
	 */
	boolean upReminderSet, downReminderSet;
	String lineTitleCache;
	private LocationClient locationClient;

	public BusStopBoardActivity() {
		this.layoutId = R.layout.busstop_board;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the receiver is registered and before super.onCreate runs, so the client is
		// in place when initContent passes it to the board.
		locationClient = ((BusApplication) getApplication()).locationClient;
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("BUSSTOP_LOAD_OK");
		intentfilter.addAction("OTHERLINE_LOAD_OK");// 绘制，或展示其他路线 提醒
		intentfilter.addAction("CHANGE_ON_OFF");
		// Registered before super.onCreate, where a cached line already sends BUSSTOP_LOAD_OK, and
		// unregistered in onDestroy; each create pairs with exactly one destroy, so the receiver is
		// never registered twice.
		registerReceiver(receiver, intentfilter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Read from the "lineNo" extra, and Bundle.getInt gives 0 when it is missing; it keys every
	 * DAO query and board switch in this class.
	 */
	Integer lineNo;
	String lineTitle;
	String updownText;
	/**
	 * Parsed from the comma-separated direction text; only the stored-text path of applyUpDown and
	 * changeBtnClick assign them.
	 */
	Integer upDirection, downDirection;
	Button busInfoButton;
	LinearLayout otherLinesLayout;
	Button getUpButton, getDownButton;
	Bundle extras;

	ImageButton tableButton, collectButton, shareButton;
	/**
	 * Null until the cache or the network callback supplies it; refreshStops reads its times and
	 * distances, so it needs a loaded line.
	 */
	LineEntity line;

	@Override
	public void initContent() {
		// Order matters: boardLayout must be found before playEnterAnimation uses it, and every
		// view must be found before loadLine, which updates the collect and reminder buttons.
		boardLayout = (RelativeLayout) findViewById(R.id.stopBoard_rl);
		playEnterAnimation();
		boardView = (BoardView) findViewById(R.id.ct);
		tableButton = (ImageButton) findViewById(R.id.activity_table);// 底部
		collectButton = (ImageButton) findViewById(R.id.activity_collect);
		busInfoButton = (Button) findViewById(R.id.stopBoard_bt_busInfo);
		getUpButton = (Button) findViewById(R.id.stopBoard_bt_getUp);
		getDownButton = (Button) findViewById(R.id.stopBoard_bt_getDown);
		otherLinesLayout = (LinearLayout) findViewById(R.id.other_line_info);
		shareButton = (ImageButton) findViewById(R.id.activity_share);// 底部

		firstStopView = (TextView) findViewById(R.id.firstBusStop);
		lastStopView = (TextView) findViewById(R.id.lastBusStop);
		timeView = (TextView) findViewById(R.id.time);
		distanceView = (TextView) findViewById(R.id.distance);
		// The board gets its status button and location client before loadLine can call switchLine
		// on it.
		boardView.setStatusView(busInfoButton);
		boardView.setLocationClient(locationClient);
		extras = intent.getExtras();
		lineNo = extras.getInt("lineNo");
		lineTitle = extras.getString("activity_title");

		// The optional stop name is only handed to the board when the extra is present.
		if (extras.containsKey("stopName")) {
			stopNameExtra = extras.getString("stopName");
			boardView.setStopName(stopNameExtra);
		}

		collectButton.setOnClickListener(new BusStopCollectClickListener(this));
		shareButton.setOnClickListener(new BusStopShareClickListener(this));
		// The timetable button is hidden when the current city's planTime is 0; if reading it
		// throws, the button stays visible.
		try {
			// planTime为0时隐藏时刻表按钮
			if (CityManager.currentCity != null
					&& CityManager.currentCity.getPlanTime() == 0)
				tableButton.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		tableButton.setOnClickListener(new BusStopTableClickListener(this));
		loadLine();// 优先缓存
	}

	/**
	 * Tries the local table first and takes the first row when several match; only when no row
	 * exists is a detail request sent for the current city and this line number.
	 */
	final void loadLine() {
		List<LineEntity> lines = lineDao.queryByNumber(lineNo);
		if (lines == null || lines.isEmpty()) {
			lineRequester.submitLineDetailTask(this,
					new LineLoadCallback(), new int[] { AppConfig.getCityNo(),
							lineNo }, false);
		} else {
			line = lines.get(0);
			applyUpDown();
		}
		// These run even while the network load is pending, so they read the board's current
		// direction, which may not be the final one yet (LineLoadCallback sets the icon again).
		updateCollectIcon();

		// 初始化按钮的状态
		updateReminderButtons(0);
	}

	/**
	 * An explicit "updown" extra wins over the line's stored directions. The stored text is "up"
	 * or "up,down", for example "1,2" gives upDirection 1, downDirection 2 and shows direction 1 first.
	 */
	private void applyUpDown() {
		Integer updown = null;
		if (extras.containsKey("updown")) {
			updown = extras.getInt("updown");
			updownText = extras.getString("updownStr");
		} else {
			updownText = line.getLineUpDown();
			if (updownText != null) {
				String[] updownArr = updownText.split(",");
				upDirection = Integer.valueOf(updownArr[0]);
				if (updownArr.length > 1) {
					downDirection = Integer.valueOf(updownArr[1]);
				}
				updown = upDirection;
			}
		}
		// With neither the extra nor stored direction text, no switch happens and the board keeps
		// what it showed.
		if (updown != null) {
			boardView.switchLine(lineNo, updown);
		}
	}

	/**
	 * Copies the board's first and last stop names to the header, then chooses time and mileage by
	 * the board's direction. Direction 1 uses the up values and 2 the down values; any other value
	 * leaves both views unchanged. A null end stop leaves that view's text as it was.
	 */
	final void refreshStops() {
		StopEntity firstStop = boardView.getFirstStop();
		StopEntity lastStop = boardView.getLastStop();

		if (firstStop != null) {
			firstStopView.setText(firstStop.getName());
		}
		if (lastStop != null) {
			lastStopView.setText(lastStop.getName());
		}
		switch (boardView.getUpDown()) {
		case 1:
			timeView.setText(line.getUpTime());
			distanceView.setText(line.getUpMile());
			break;
		case 2:
			timeView.setText(line.getDownTime());
			distanceView.setText(line.getDownMile());
			break;
		}
	}

	/**
	 * Rebuilds the strip from scratch. Each map entry adds a name view tagged with its key, then
	 * an arrow image, so an arrow follows every name, including the last. HashMap iteration order
	 * is unspecified, so the names can appear in any order.
	 */
	void showOtherLines(HashMap<Integer, String> otherlineName) {
		otherLinesLayout.removeAllViews();
		Iterator<Integer> it = otherlineName.keySet().iterator();
		while (it.hasNext()) {
			// Shadows the lineNo field; here it is the other line's key.
			Integer lineNo = it.next();
			String name = otherlineName.get(lineNo);
			TextView tv = new TextView(this);
			tv.setPadding(5, 0, 5, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setText(name);
			tv.setTag(lineNo);
			otherLinesLayout.addView(tv);
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.jiantou);
			otherLinesLayout.addView(iv);
			tv.setOnClickListener(new LineTagClickListener(this));
		}
	}

	/**
	 * The icon depends on whether a collect row exists for this line and the board's current
	 * direction, so it has to be recomputed after each direction change.
	 */
	public void updateCollectIcon() {
		if (storeDao.queryByLine(lineNo, boardView.getUpDown()).isEmpty()) {
			collectButton.setBackgroundResource(R.drawable.unstored);
		} else {
			collectButton.setBackgroundResource(R.drawable.stored);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped before the receiver is removed and the base teardown runs.
		boardView.stopTimer();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		boardView.stopTimer();
		super.onPause();
	}

	/**
	 * The first onResume follows creation and leaves the timer alone; each later resume restarts
	 * the timer that onPause stopped. For example, create then resume sees 0 and starts nothing;
	 * after a pause, the next resume sees 1 and starts the timer.
	 */
	private int resumeCount = 0;

	@Override
	protected void onResume() {
		if (resumeCount != 0)
			boardView.startTimer();
		resumeCount++;
		super.onResume();
	}

	private LineDao lineDao = new LineDao();
	ReminderDao reminderDao = new ReminderDao();

	/**
	 * A null result is ignored. Otherwise the parsed body is mapped to a LineEntity, stamped with
	 * the current city and stored, so the next loadLine finds it in the cache; then the direction
	 * and collect icon are applied. Any failure while mapping or storing is only printed.
	 */
	class LineLoadCallback implements ResultCallback<Object> {
		@Override
		public void onResult(Object data) {
			if (data == null)
				return;
			JSONObject body = (JSONObject) ResponseParser.parseResponse(data);
			try {
				line = (LineEntity) JsonBeanMapper.toObject(body,
						LineEntity.class);
				line.setCityNo(AppConfig.getCityNo());
				lineDao.insert(line);
				applyUpDown();
				updateCollectIcon();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	LineCollectDao storeDao = new LineCollectDao();
	private LineTaskSubmitter lineRequester = new LineTaskSubmitter();
	/**
	 * Created along with the activity, so it is bound to the main thread's looper.
	 */
	Handler handler = new Handler();

	/**
	 * Toggles the alighting reminder. When one is set it is cancelled. Otherwise three checks must
	 * pass in order before the stop-count dialog opens: a stop is selected, the stop order is
	 * valid, and countByMessageType(2) is 0. Each failed check only shows a toast.
	 */
	public void downBtnClick(View v) {
		if (downReminderSet) {
			cancelDownReminder();
		} else {
			if (boardView.getSelectedStop() != null) {
				if (isStopOrderInvalid(false)) {
					ToastUtil
							.show(this,
									"\u4e0b\u8f66\u7ad9\u5fc5\u987b\u5728\u4e0a\u8f66\u7ad9\u4e4b\u540e");
				} else {
					if (reminderDao.countByMessageType(2) >= 1) {
						ToastUtil
								.show(this,
										"\u60a8\u7684\u4e0b\u8f66\u63d0\u9192\u5df2\u8fbe\u5230\u4e0a\u96501\u4e2a\uff0c\u8bf7\u5148\u624b\u52a8\u5220\u9664\u518d\u8bbe\u5b9a");
					} else {
						showStopCountDialog(false);
					}
				}
			} else {
				ToastUtil.show(this,
						"\u8bf7\u9009\u62e9\u4e0b\u8f66\u7ad9\u70b9");
			}
		}
	}

	/**
	 * Same flow as downBtnClick for boarding reminders, except that up to three type-4 reminders
	 * may exist: a count of 3 or more blocks the dialog.
	 */
	public void upBtnClick(View v) {
		if (upReminderSet) {
			cancelUpReminder();
		} else {
			if (boardView.getSelectedStop() != null) {
				if (isStopOrderInvalid(true)) {
					ToastUtil.show(this,
							"\u4e0a\u8f66\u7ad9\u5fc5\u987b\u5728\u4e0b\u8f66\u7ad9\u4e4b\u524d");
				} else {
					if (reminderDao.countByMessageType(4) >= 3) {
						ToastUtil.show(this,
								"\u60a8\u7684\u4e0a\u8f66\u63d0\u9192\u5df2\u8fbe\u5230\u4e0a\u96503\u4e2a\uff0c\u8bf7\u5148\u624b\u52a8\u5220\u9664\u518d\u8bbe\u5b9a");
					} else {
						showStopCountDialog(true);
					}
				}
			} else {
				ToastUtil.show(this,
						"\u8bf7\u9009\u62e9\u4e0a\u8f66\u7ad9\u70b9");
			}
		}
	}

	/**
	 * Compares the selected stop with the opposite reminder on this line and direction, using only
	 * the first row returned. For a boarding reminder the order is invalid when the alighting
	 * serial is at or before the selected stop: alighting at 5 rejects boarding at 5 or 7 but
	 * allows 3. For an alighting reminder it is invalid when the boarding serial is at or after
	 * the selected stop. With no opposite reminder the order is valid.
	 */
	private boolean isStopOrderInvalid(boolean upReminder) {
		StopEntity selectedStop = boardView.getSelectedStop();
		if (upReminder) {
			List<ReminderEntity> downReminders = reminderDao
					.queryByRoute(lineNo, boardView.getUpDown(), 2);
			if (!downReminders.isEmpty()) {
				return downReminders.get(0).getStopSerial() <= selectedStop
						.getSerial();
			}
		} else {
			List<ReminderEntity> upReminders = reminderDao
					.queryByRoute(lineNo, boardView.getUpDown(), 4);
			if (!upReminders.isEmpty()) {
				return upReminders.get(0).getStopSerial() >= selectedStop
						.getSerial();
			}
		}
		return false;
	}

	/**
	 * Passes the title, line number and the board's current direction, so the map opens on the
	 * direction shown here.
	 */
	public void mapBtnClick(View v) {
		Intent i = new Intent();
		i.setClass(this, RealMapActivity.class);// 前往地图 传三个参数过去
		Bundle b = new Bundle();
		b.putString("activity_title", lineTitle);
		b.putInt("lineNo", lineNo);
		b.putInt("upDown", boardView.getUpDown());
		i.putExtras(b);
		startActivity(i);
	};

	/**
	 * Flips between the two entries of the comma-separated direction text. When the board shows
	 * the first entry it switches to the second, otherwise to the first; with "1,2", a board on 1
	 * goes to 2 and a board on 2 goes to 1. A single entry only shows a toast. The text comes from
	 * the loaded line, or from the extras while no line is loaded.
	 */
	public void changeBtnClick(View v) {
		// 换一个方向
		if (line != null)
			updownText = line.getLineUpDown();
		if (updownText != null) {
			boardView.setSelectedStop(null);// 先把选择的上下车站点置为空
			otherLinesLayout.removeAllViews();// 移除其他线路
			if (updownText.split(",").length > 1) {
				String[] updownArr = updownText.split(",");
				upDirection = Integer.valueOf(updownArr[0]);
				if (updownArr.length > 0)
					downDirection = Integer.valueOf(updownArr[1]);
				if (upDirection == boardView.getUpDown()) {
					// 当前是上行，取下行
					boardView.switchLine(lineNo, downDirection);
				} else {
					// 当前是下行取上行
					boardView.switchLine(lineNo, upDirection);
				}
			} else
				ToastUtil
						.show(this,
								"\u8be5\u6761\u7ebf\u8def\u4e3a\u5355\u884c\u7ebf");
		}
		updateCollectIcon();// 改变收藏的图标
	};

	/**
	 * Sends the line title and the board's current direction to the correction screen.
	 */
	public void errorBtnClick(View v) {// 纠错 传参数过去去填充
		Intent i = new Intent();
		i.setClass(this, BugActivity.class);
		Bundle b = new Bundle();
		b.putString("activity_title", "纠错");
		b.putString("lineName", lineTitle);
		b.putInt("upDown", boardView.getUpDown());
		i.putExtras(b);
		startActivity(i);
	};

	/**
	 * Restarts the board timer; an exception while starting it is ignored, and the toast shows
	 * either way.
	 */
	public void flush(View v) {
		boardView.stopTimer();
		try {
			boardView.startTimer();
		} catch (Exception e) {
		}
		ToastUtil.show(getApplicationContext(),
				"\u624b\u52a8\u5237\u65b0");
	}

	/**
	 * Offers reminderOptions as a single choice with the first entry preselected; the flag tells
	 * the choice listener which kind of reminder is being set.
	 */
	private void showStopCountDialog(final boolean upReminder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u8bf7\u9009\u62e9\u63d0\u9192\u7ad9\u6570");
		builder.setSingleChoiceItems(reminderOptions, 0,
				new ReminderDialogClickListener(this, upReminder));
		builder.setNegativeButton("\u53d6\u6d88",
				new EmptyDialogClickListener(this));
		Dialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Carries a save result back for display. On success it refreshes the buttons with the
	 * reminder's message type, so the matching toast appears; otherwise it shows a failure toast.
	 * The reminder must be set before it runs with success true, since its type is read.
	 */
	class ReminderTask implements Runnable {
		ReminderEntity reminder;
		boolean success;

		public void setReminder(ReminderEntity reminder) {
			this.reminder = reminder;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		@Override
		public void run() {
			if (success) {
				updateReminderButtons(reminder.getMessageType());
			} else {
				ToastUtil.show(BusStopBoardActivity.this,
						"\u8bbe\u7f6e\u5931\u8d25");
			}
		}
	}

	/**
	 * 手动取消上车提醒
	 */
	public void cancelUpReminder() {
		// Unlike the alighting cancel, this one runs on a separate thread behind a loading dialog;
		// updateReminderButtons is the method here that dismisses that dialog.
		LoadingDialog.showLoading(this);
		new ReminderCancelThread(this).start();
	}

	/**
	 * Deletes the reminder at once and refreshes the buttons with its type, so the cancel toast
	 * shows, then stops the DownSchedule service. When no reminder exists for this line and
	 * direction, nothing happens.
	 */
	public void cancelDownReminder() {// 本地是数据处理
		ReminderEntity currentReminder = reminderDao.findDownReminder(lineNo,
				boardView.getUpDown());
		if (currentReminder != null) {
			reminderDao.delete(currentReminder);
			updateReminderButtons(currentReminder.getMessageType());
			stopService(new Intent(BusStopBoardActivity.this,
					DownSchedule.class));
		}
	}

	/**
	 * Saving happens on a separate thread behind the loading dialog.
	 */
	void startSetReminder(ReminderEntity reminder) {
		LoadingDialog.showLoading(this);
		new ReminderSaveThread(this, reminder).start();
	}

	/**
	 * 更新上下车提醒按钮状态
	 * 
	 * @param reminderType
	 */
	public void updateReminderButtons(int reminderType) {
		LoadingDialog.dismissLoading();
		// Both flags are re-read from the database for the current line and direction instead of
		// being toggled, so they also follow direction switches.
		this.upReminderSet = reminderDao.hasUpReminder(lineNo, boardView.getUpDown());
		this.downReminderSet = reminderDao.hasDownReminder(lineNo,
				boardView.getUpDown());

		if (upReminderSet) {
			getUpButton.setBackgroundResource(R.drawable.quxiaoshangche);
			// A toast appears only when the caller passes this reminder's type, 4 for boarding and
			// 2 for alighting, so a call with 0, as in loadLine, changes the buttons silently. The
			// flag just read picks the message: true after a set, false after a cancel.
			if (reminderType == 4) {
				ToastUtil.show(this, "\u4e0a\u8f66\u63d0\u9192\u8bbe\u7f6e\u6210\u529f");
			}
		} else {
			getUpButton.setBackgroundResource(R.drawable.shangche);
			if (reminderType == 4) {
				ToastUtil.show(this, "\u4e0a\u8f66\u63d0\u9192\u53d6\u6d88\u6210\u529f");
			}
		}
		if (downReminderSet) {
			getDownButton.setBackgroundResource(R.drawable.quxiaoxiache);
			if (reminderType == 2) {
				ToastUtil.show(this, "\u4e0b\u8f66\u63d0\u9192\u8bbe\u7f6e\u6210\u529f");
			}
		} else {
			getDownButton.setBackgroundResource(R.drawable.xiache);
			if (reminderType == 2) {
				ToastUtil.show(this, "\u4e0b\u8f66\u63d0\u9192\u53d6\u6d88\u6210\u529f");
			}
		}

		// 已有站点数据时刷新提醒显示
		if (!AppConfig.stopList.isEmpty()) {
			boardView.refreshReminders();
		}
	}

	/**
	 * Slides the board layout in with a custom interpolator and raises the layout above its
	 * siblings in the parent.
	 */
	public void playEnterAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_left);
		Interpolator i = new BusStopBoardInterpolator(this);
		i.getInterpolation(1.0f);
		animation.setInterpolator(i);
		boardLayout.startAnimation(animation);
		boardLayout.bringToFront();
	}

	// BroadcastReceiver 路线换向接受和其他路线展示
	BroadcastReceiver receiver = new BusStopBoardReceiver(this);
	String stopNameExtra = "";
	/**
	 * Three choices for the count dialog; the chosen index is passed to
	 * ReminderDialogClickListener.
	 */
	final String[] reminderOptions = new String[] { "即将到站", "提前1站提醒", "提前2站提醒" };
}
