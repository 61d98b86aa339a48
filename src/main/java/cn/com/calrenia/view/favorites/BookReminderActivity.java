/*
 * Form for creating a bus reminder: the user picks a line, then a stop on it, then weekdays and a
 * time, and saves. Line and stop are chosen in other activities and come back through
 * onActivityResult, which tells them apart by result code 100 for a line and 200 for a stop.
 * Weekdays and time come from dialogs whose listener classes write straight into this activity's
 * fields. Saving checks the fields in order, builds a ReminderEntity and hands it to
 * ReminderSaveThread, which sends it and re-enables the save button.
 */
package cn.com.calrenia.view.favorites;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.LineHistoryActivity;

import java.util.Calendar;

public class BookReminderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * -1 means no line has been chosen yet; save refuses to continue while it holds this value.
	 */
	int lineNo = -1;

	RelativeLayout lineRow;
	TextView lineNameView;
	RelativeLayout stopRow;
	TextView stopNameView;
	TextView directionView;
	RelativeLayout dateRow;
	TextView dateView;
	Button saveButton;

	/**
	 * Comma-terminated list of weekday numbers built by WeekdayConfirmListener, e.g. "1,3," for
	 * Monday and Wednesday.
	 */
	String weekText;

	RelativeLayout timeRow;
	TextView timeView;
	/**
	 * Time as "HH:mm", written by TimeSetListener; it stays null until a time is set.
	 */
	String alarmTime;
	/**
	 * Holds the line's direction string after a line is picked, then the single chosen direction
	 * after a stop is picked.
	 */
	String upDown;
	/**
	 * Three parallel arrays indexed 0 for Monday through 6 for Sunday; the dialog index selects
	 * the matching short label and number.
	 */
	String[] weekdayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	String[] weekdayShortNames =  {"一","二","三","四","五","六","日"};
 	String[] weekdayNumbers = {"1","2","3","4","5","6","7"};
	/**
	 * Direction string from the line result as received, kept apart from upDown so the stop
	 * chooser always gets every direction of the line.
	 */
	String lineDirection;
	String stopName;
	int stopSerial;
	String endStop;

	public BookReminderActivity() {
		layoutId = R.layout.bookreminder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The stop row stays disabled until a line result arrives, since the stop chooser needs
		// lineNo.
		stopRow.setEnabled(false);
	}

	@Override
	public void initContent() {

	}

	private void initViews() {
		lineRow = (RelativeLayout) findViewById(R.id.br_rl_line);
		lineNameView = (TextView) findViewById(R.id.br_tv_lineName);
		stopRow = (RelativeLayout) findViewById(R.id.br_rl_stop);
		stopNameView = (TextView) findViewById(R.id.br_tv_stopName);
		directionView = (TextView) findViewById(R.id.br_tv_fangxiang);
		dateRow = (RelativeLayout) findViewById(R.id.br_rl_riqi);
		dateView = (TextView) findViewById(R.id.br_tv_riqi);
		timeRow = (RelativeLayout) findViewById(R.id.br_rl_shijian);
		timeView = (TextView) findViewById(R.id.br_tv_shijian);

		saveButton = (Button) findViewById(R.id.br_bt_save);
		lineRow.setOnClickListener(this);
		stopRow.setOnClickListener(this);
		dateRow.setOnClickListener(this);
		timeRow.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ClickThrottle.isDoubleClick()) {
			switch (v.getId()) {
			// 线路、站点、时间、日期选择
			case R.id.br_rl_line: {
				Intent lineIntent = new Intent();
				lineIntent.setClass(BookReminderActivity.this, LineHistoryActivity.class);
				
				Bundle data = new Bundle();
				data.putString("activity_title", "线路搜索");
				data.putString("comeFrom", "book");
				lineIntent.putExtras(data);
				// Request code 0; onActivityResult tells the answer apart by result code 100, not
				// by this code.
				startActivityForResult(lineIntent, 0);
			}
				break;
			case R.id.br_rl_stop: {
				Intent stopIntent = new Intent();
				stopIntent.setClass(BookReminderActivity.this, BRChooseStopActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", lineNameView.getText().toString());
				b.putInt("lineNo", lineNo);
				b.putString("upDown", lineDirection);
				stopIntent.putExtras(b);
				// BRChooseStopActivity answers with result code 200.
				startActivityForResult(stopIntent, 1);
			}
				break;
			case R.id.br_rl_riqi:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("日期");
				// Reset here so confirming the dialog rebuilds the day list instead of appending
				// to an earlier choice.
				weekText = "";
				// A fresh set of flags is made each time the dialog opens. The choice listener
				// sets them and the confirm listener reads them, and all start unchecked.
				final boolean weekdayChoices[] = new boolean[7];
				builder.setMultiChoiceItems(weekdayNames, null, new WeekdayChoiceListener(this,weekdayChoices));
				builder.setPositiveButton("确定", new WeekdayConfirmListener(this,weekdayChoices));
				builder.setNegativeButton("取消", new DialogCancelListener(this));
				AlertDialog	alertDialog = builder.create();
				alertDialog.show();
				alertDialog.setCanceledOnTouchOutside(true);//点外取消
				break;
			case R.id.br_rl_shijian:
				Calendar c = Calendar.getInstance();
				// The current hour and minute are the picker's starting values; the same Calendar
				// is handed to TimeSetListener for reuse.
				c.setTimeInMillis(System.currentTimeMillis());
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker =
				new TimePickerDialog(this, new TimeSetListener(this,c),
				mHour, mMinute, true );
				mTimePicker.show();
				// The dismiss listener copies alarmTime into the label whenever the dialog closes,
				// whether or not a time was set.
				mTimePicker.setOnDismissListener(new TimeDismissListener(this));
				break;
			case R.id.br_bt_save:
				// Checks run in the order line, stop, weekdays, time; the first missing one shows
				// its prompt and nothing is saved.
				if (lineNo == -1) {
					Toast.makeText(getApplicationContext(), "请选择一条线路", Toast.LENGTH_SHORT).show();
				} else if (stopName == null) {
					Toast.makeText(getApplicationContext(), "请选择一个站点", Toast.LENGTH_SHORT).show();
				} else if (weekText == null || weekText.equals("")) {
					Toast.makeText(getApplicationContext(), "请设置提醒日期", Toast.LENGTH_SHORT).show();
				} else if (alarmTime == null) {
					Toast.makeText(getApplicationContext(), "请设置提醒时间", Toast.LENGTH_SHORT).show();
				} else {
					// 保存提醒
					ReminderEntity reminder = new ReminderEntity();
					reminder.setMessageType(3);
					reminder.setCityNo(AppConfig.getCityNo());
					reminder.setLineNo(lineNo);
					reminder.setLineName(lineNameView.getText().toString());
					// A stop is required here, and choosing a new line clears stopName. So upDown
					// at this point is the single direction returned by the stop chooser, e.g.
					// "1", which Integer.valueOf can parse.
					reminder.setUpDown(Integer.valueOf(upDown));
					reminder.setStopName(stopName);
					reminder.setStopSerial(stopSerial);
					reminder.setFlag(1);
					reminder.setWeek(weekText);
					reminder.setAlarmTime(alarmTime);
					reminder.setEndStop(endStop);
					saveReminder(reminder);
					// Save is disabled and a loading dialog is shown until ReminderSaveThread
					// finishes and restores it.
					saveButton.setClickable(false);
					LoadingDialog.showLoading(this);
				}
				break;
			default:
				break;
			}
		}
	}

	private void saveReminder(ReminderEntity reminder) {
		new ReminderSaveThread(this, reminder).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, as sent by BRChooseStopActivity's back button, leaves every field as
		// it was.
		if (data != null) {
			Bundle b = data.getExtras();
			if (resultCode == 100) { // 读取线路
				lineNameView.setText(b.getString("lineName"));
				lineNo = data.getExtras().getInt("lineNo");
				upDown = b.getString("upDown");
				lineDirection = b.getString("upDown");
				stopRow.setEnabled(true);
				// A new line invalidates any earlier stop, so the stop must be picked again before
				// saving.
				stopName = null;
			} else if (resultCode == 200) {// 读取站点
				stopName = b.getString("stopName");
				stopNameView.setText(stopName);
				stopSerial = b.getInt("serial");
				directionView.setText(b.getString("start") + " 开往 " + b.getString("end"));
				endStop = b.getString("end");
				// Replaces the line's direction list with the direction the stop was chosen in.
				upDown = b.getString("upDown");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
