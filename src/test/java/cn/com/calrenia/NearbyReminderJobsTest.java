/*
 * Exercises the nearby tab, its map, the reminders tab, the booking screen, the push service and
 * the alighting service. Each test starts with main(), which launches MainActivity and waits for a
 * city; reminders are then seeded through reminder(), either straight into ReminderDao for
 * alighting ones or through ReminderClient for the rest. Results are checked in three places: the
 * rows' switch icons, the ReminderDao table and the records of the local BusServer. Robolectric
 * only records service starts and stops, so tests read those intents and build PushService or
 * DownSchedule by hand from them.
 */
package cn.com.calrenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import busserver.BusServer;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.categories.LineAutoCompleteView;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.service2.PushService;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.ArroudActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.favorites.BookReminderActivity;

public class NearbyReminderJobsTest extends AppTest {

	private ActivityController<MainActivity> mc;

	private MainActivity main() {
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		// Robolectric's shadow player rejects data sources with no media info, so every source
		// gets an empty one before the activity can play anything.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The activity also receives window focus, which plain setup does not give it.
		mc = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		MainActivity m = mc.get();
		waitFor("the city", () -> !AppConfig.getCityName().isEmpty());
		return m;
	}

	private static void lines(Activity stop, String name) {
		// Checks the title, then waits until the stop's line list has an adapter with at least one
		// row.
		assertEquals(name, text(stop, R.id.activity_title));
		ListView lines = (ListView) stop.findViewById(R.id.stopModel_lv);
		waitFor("the stop's lines", () -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
	}

	// nearby list: a fix asks for the stops around it; rows show name and distance and open the stop's lines; none shows the empty view
	@Test
	public void nearbyList() throws Exception {
		// The position is placed before launch so that the first fix is this one.
		placeDevice(30.2555, 120.1535);
		MainActivity m = main();
		tap(m.findViewById(R.id.arroud_layout));
		ListView lv = (ListView) m.findViewById(R.id.aroundText_lv);
		waitFor("nearby stops", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Rows come in distance order; each row's texts are its index, name and distance.
		assertEquals("[1, 市政府, 距离 73米]", texts(lv.getChildAt(0)).toString());
		assertEquals("[2, 人民广场, 距离 313米]", texts(lv.getChildAt(1)).toString());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		lines(next(m), "人民广场");
		// After moving far away, leaving the tab and coming back makes it ask again, and with no
		// stops the empty view replaces the list.
		placeDevice(35.0, 110.0);
		tap(m.findViewById(R.id.bus_layout));
		tap(m.findViewById(R.id.arroud_layout));
		View none = m.findViewById(R.id.around_no);
		waitFor("the empty view", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, m.findViewById(R.id.aroundText_lv).getVisibility());
		assertEquals("[附近暂无公交站点]", texts(m.findViewById(R.id.main_content)).toString());
	}

	// nearby map: my position, a marker per stop, a marker tap shows the name button that opens the stop's lines; none gives the toast
	@Test
	public void nearbyMap() throws Exception {
		placeDevice(30.2555, 120.1535);
		MainActivity m = main();
		tap(m.findViewById(R.id.arroud_layout));
		tap(m.findViewById(R.id.around_map));
		ArroudActivity a = next(m);
		BaiduMap map = ((MapView) a.findViewById(R.id.around)).getMap();
		waitFor("the markers", () -> !map.getMarkers().isEmpty());
		assertEquals(30.2555, map.getMyLocationData().latitude, 1e-6);
		// The map must show eight markers once loaded, and my location must be the placed
		// latitude.
		assertEquals(8, map.getMarkers().size());
		// Tapping marker 1 shows an info window whose view is the button naming that stop.
		map.performMarkerClick(map.getMarkers().get(1));
		View button = map.getInfoWindow().getView();
		assertEquals("[人民广场]", texts(button).toString());
		tap(button);
		lines(next(a), "人民广场");
		// The title text acts as a back control and finishes the map activity.
		tap(a.findViewById(R.id.activity_text));
		assertTrue(a.isFinishing());
		placeDevice(35.0, 110.0);
		// A new map from the far position shows the toast and no markers.
		tap(m.findViewById(R.id.around_map));
		ArroudActivity far = next(m);
		toast("暂无周边站点");
		assertTrue(((MapView) far.findViewById(R.id.around)).getMap().getMarkers().isEmpty());
	}

	/**
	 * Builds a reminder for the current city, direction 1 and flag 1, which the toggle tests read
	 * as switched on. Type 2 is stored only locally; any other type goes through ReminderClient,
	 * whose add must succeed. AppConfig must already hold a city, so main() runs first. stored()
	 * and serverFlag() match on r.id and r.uuid, so they are read back from the same object after
	 * the insert or add.
	 */
	private static ReminderEntity reminder(int type, int line, String stop, int serial, String end, int stopNum, String week, String time) {
		ReminderEntity r = new ReminderEntity();
		r.setMessageType(type);
		r.setCityNo(AppConfig.getCityNo());
		r.setLineNo(line);
		r.setLineName(line + "路");
		r.setUpDown(1);
		r.setStopName(stop);
		r.setStopSerial(serial);
		r.setEndStop(end);
		r.setStopNum(stopNum);
		r.setFlag(1);
		r.setWeek(week);
		r.setAlarmTime(time);
		if (type == 2)
			new ReminderDao().insert(r);
		else
			assertTrue(new ReminderClient().addReminder(r));
		return r;
	}

	private static ListView list(MainActivity m, int id) {
		return (ListView) m.findViewById(id);
	}

	private static int icon(View row, int id) {
		// Gives the resource id the ImageButton's drawable was created from, such as R.drawable.on
		// or off.
		return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// reminders tab: the three lists, a row opens its line's board
	@Test
	public void remindersTab() throws Exception {
		MainActivity m = main();
		reminder(4, 1, "市政府", 3, "东湖公园", 2, null, null);
		reminder(2, 2, "市第一医院", 4, "南湖", 1, null, null);
		reminder(3, 11, "科技园", 2, "高新区", 1, "1,2,3,4,5,", "07:30");
		tap(m.findViewById(R.id.favorites_layout));
		// Type 4 goes to lv_up, 2 to lv_down and 3 to lv_book; stopNum 2 gives the one-stop-early
		// label and 1 the arriving label.
		assertEquals("[1路, 开往, 东湖公园, 上车站：, 市政府, 提前1站]", texts(list(m, R.id.lv_up)).toString());
		assertEquals("[2路, 开往, 南湖, 下车站：, 市第一医院, 即将到站]", texts(list(m, R.id.lv_down)).toString());
		// The week string 1,2,3,4,5, is shown as day characters, each followed by a space.
		assertEquals("[11路, 开往, 高新区, 提醒站：, 科技园, 一 二 三 四 五 , 07:30]", texts(list(m, R.id.lv_book)).toString());
		assertEquals(R.drawable.on, icon(list(m, R.id.lv_up).getChildAt(0), R.id.item_reminder_up_ib_kg));
		ListView book = list(m, R.id.lv_book);
		book.performItemClick(book.getChildAt(0), 0, 0);
		assertEquals("11路", text(next(m), R.id.activity_title));
	}

	private static ReminderEntity stored(ReminderEntity r) {
		// Linear search by id with equals; null once the row has been deleted.
		for (ReminderEntity e : new ReminderDao().getAll())
			if (e.id.equals(r.id))
				return e;
		return null;
	}

	private static String serverFlag(ReminderEntity r) {
		// Returns the server's flag as a string, or null when the server holds no reminder with
		// that uuid, which is how deletion is checked.
		for (Map<String, String> e : BusServer.reminders())
			if (e.get("uuid").equals(r.uuid))
				return e.get("flag");
		return null;
	}

	// on/off: boarding and scheduled through the server and the local table, alighting locally with its DownSchedule
	@Test
	public void toggleReminders() throws Exception {
		MainActivity m = main();
		ReminderEntity up = reminder(4, 1, "市政府", 3, "东湖公园", 2, null, null);
		ReminderEntity down = reminder(2, 2, "市第一医院", 4, "南湖", 1, null, null);
		ReminderEntity book = reminder(3, 11, "科技园", 2, "高新区", 1, "6,7,", "09:00");
		tap(m.findViewById(R.id.favorites_layout));
		// Rows are fetched once before any tap, so the test relies on the same row views being
		// updated in place.
		View upRow = list(m, R.id.lv_up).getChildAt(0), downRow = list(m, R.id.lv_down).getChildAt(0), bookRow = list(m, R.id.lv_book).getChildAt(0);
		tap(upRow.findViewById(R.id.item_reminder_up_ib_kg));
		// Boarding and scheduled switches wait for the server round trip; off is flag 2 both on
		// the server and locally.
		waitFor("boarding off", () -> icon(upRow, R.id.item_reminder_up_ib_kg) == R.drawable.off);
		assertEquals("2", serverFlag(up));
		assertEquals(2, stored(up).getFlag().intValue());
		tap(bookRow.findViewById(R.id.item_reminder_book_ib_kg));
		waitFor("scheduled off", () -> icon(bookRow, R.id.item_reminder_book_ib_kg) == R.drawable.off);
		assertEquals("2", serverFlag(book));
		assertEquals(2, stored(book).getFlag().intValue());
		tap(bookRow.findViewById(R.id.item_reminder_book_ib_kg));
		waitFor("scheduled on", () -> icon(bookRow, R.id.item_reminder_book_ib_kg) == R.drawable.on);
		assertEquals("1", serverFlag(book));
		tap(downRow.findViewById(R.id.item_reminder_down_ib_kg));
		// The alighting icon changes at once, with no wait, while the stored flag is only awaited;
		// switching it off stops DownSchedule.
		assertEquals(R.drawable.off, icon(downRow, R.id.item_reminder_down_ib_kg));
		waitFor("alighting stored off", () -> stored(down).getFlag() == 2);
		assertEquals(DownSchedule.class.getName(), shadowOf(m.getApplication()).getNextStoppedService().getComponent().getClassName());
		tap(downRow.findViewById(R.id.item_reminder_down_ib_kg));
		waitFor("alighting stored on", () -> stored(down).getFlag() == 1);
		assertEquals(R.drawable.on, icon(downRow, R.id.item_reminder_down_ib_kg));
		assertEquals(DownSchedule.class.getName(), startedService(m).getComponent().getClassName());
	}

	private static Intent startedService(Activity a) {
		Intent i;
		// Skips every PushService start that main() issued and returns the first other started
		// service, or null when none is left.
		while ((i = shadowOf(a.getApplication()).getNextStartedService()) != null && i.getComponent().getClassName().endsWith("PushService"))
			;
		return i;
	}

	// delete: a long press asks, the confirmation deletes on the server and locally; an alighting one stops its DownSchedule
	@Test
	public void deleteReminder() throws Exception {
		MainActivity m = main();
		ReminderEntity up = reminder(4, 1, "市政府", 3, "东湖公园", 2, null, null);
		reminder(2, 2, "市第一医院", 4, "南湖", 1, null, null);
		tap(m.findViewById(R.id.favorites_layout));
		for (int id : new int[] { R.id.lv_up, R.id.lv_down }) {
			ListView lv = list(m, id);
			// The long-click listener is called directly; lv_up is handled before lv_down.
			lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("删除提示", shadowOf(d).getTitle().toString());
			assertEquals("是否确认删除该提醒？", shadowOf(d).getMessage().toString());
			tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
			waitFor("the row gone", () -> lv.getChildCount() == 0);
		}
		assertNull(serverFlag(up));
		assertTrue(new ReminderDao().getAll().isEmpty());
		// Deleting the alighting reminder must also stop its DownSchedule.
		assertEquals(DownSchedule.class.getName(), shadowOf(m.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	private static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void back(Activity to, Activity child) {
		// The child must be finishing; its result code and intent are then handed to the parent as
		// an activity result for the child's intent.
		assertTrue(child.isFinishing());
		shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void pick(ListView lv, String name) {
		// Waits until the name appears anywhere in the list, then clicks the first laid-out row
		// containing it; if no row matches, it returns without a click.
		waitFor(name, () -> texts(lv).contains(name));
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(name)) {
				lv.performItemClick(lv.getChildAt(i), i, 0);
				return;
			}
	}

	private static void line(BookReminderActivity b, String number) throws Exception {
		tap(b.findViewById(R.id.br_rl_line));
		Activity line = next(b);
		((LineAutoCompleteView) line.findViewById(R.id.bus_line_history)).setSearchText(number);
		pick((ListView) line.findViewById(R.id.custom_auto_complete_listview), number + "路");
		back(b, line);
	}

	private static Activity stops(BookReminderActivity b) throws Exception {
		tap(b.findViewById(R.id.br_rl_stop));
		Activity stop = next(b);
		// A filled start-station label is the sign that the stop list has loaded.
		waitFor("the stops", () -> !text(stop, R.id.br_choose_stop_tv_startStation).isEmpty());
		return stop;
	}

	private static void stop(BookReminderActivity b, Activity stops, String name) {
		pick((ListView) stops.findViewById(R.id.br_stop_lv), name);
		back(b, stops);
	}

	private static AlertDialog days(BookReminderActivity b, int... days) throws Exception {
		tap(b.findViewById(R.id.br_rl_riqi));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i : days)
			d.getListView().performItemClick(d.getListView().getChildAt(i), i, i);
		return d;
	}

	// book a scheduled reminder: line, stop, direction, weekdays, time, save, with the save checks and the limit of three
	@Test
	public void bookReminder() throws Exception {
		MainActivity m = main();
		// Two scheduled reminders already exist, so this booking becomes the third and reaches the
		// limit.
		reminder(3, 2, "图书馆", 2, "南湖", 1, "6,", "10:00");
		reminder(3, 11, "科技园", 2, "高新区", 1, "7,", "11:00");
		tap(m.findViewById(R.id.favorites_layout));
		tap(m.findViewById(R.id.reminder_ib_add));
		BookReminderActivity b = next(m);
		View save = b.findViewById(R.id.br_bt_save);
		tap(save);
		toast("请选择一条线路");
		line(b, "1");
		assertEquals("1路", text(b, R.id.br_tv_lineName));
		tap(save);
		toast("请选择一个站点");
		Activity stop = stops(b);
		// subList(1, 6) skips the first text on the screen and takes the next five.
		assertEquals("[1路, 3.2公里\n06:00-22:00, 火车站, 开往, 东湖公园]", texts(stop.getWindow().getDecorView()).subList(1, 6).toString());
		// The direction button swaps the start station, so the saved record carries upDown 2 and
		// end stop 火车站.
		tap(stop.findViewById(R.id.br_choose_stop_bt));
		waitFor("the other direction", () -> "东湖公园".equals(text(stop, R.id.br_choose_stop_tv_startStation)));
		stop(b, stop, "市政府");
		assertEquals("东湖公园 开往 火车站", text(b, R.id.br_tv_fangxiang));
		tap(save);
		toast("请设置提醒日期");
		// Indices 0 to 4 give the workday label and are saved as week 1,2,3,4,5, so index i
		// becomes day i+1.
		tap(days(b, 0, 1, 2, 3, 4).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("工作日", text(b, R.id.br_tv_riqi));
		tap(save);
		toast("请设置提醒时间");
		tap(b.findViewById(R.id.br_rl_shijian));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 7, minute 5 is shown zero-padded as 07:05.
		time.updateTime(7, 5);
		tap(time.getButton(TimePickerDialog.BUTTON_POSITIVE));
		assertEquals("07:05", text(b, R.id.br_tv_shijian));
		tap(save);
		waitFor("saved", () -> b.isFinishing());
		Map<String, String> r = BusServer.reminders().get(BusServer.reminders().size() - 1);
		// The server record's fields are joined with single spaces so one comparison covers them
		// all.
		assertEquals("3 1 1路 2 市政府 4 火车站 1,2,3,4,5, 07:05", r.get("messageType") + " " + r.get("lineNo") + " " + r.get("lineName") + " " + r.get("upDown")
				+ " " + r.get("stopName") + " " + r.get("stopSerial") + " " + r.get("endStop") + " " + r.get("week") + " " + r.get("alarmTime"));
		assertEquals(3, new ReminderDao().countByMessageType(3));
		// With three scheduled reminders stored, the add button shows the limit toast instead of
		// opening the screen.
		tap(m.findViewById(R.id.reminder_ib_add));
		toast("您的预约提醒已达到上限3个，请先手动删除再设定");
	}

	// a line picked again asks for its stop again; a weekday dialog left without a day asks for the date
	@Test
	public void bookReminderRechoose() throws Exception {
		MainActivity m = main();
		tap(m.findViewById(R.id.favorites_layout));
		tap(m.findViewById(R.id.reminder_ib_add));
		BookReminderActivity b = next(m);
		line(b, "1");
		stop(b, stops(b), "市政府");
		tap(days(b, 5).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("六", text(b, R.id.br_tv_riqi).trim());
		tap(b.findViewById(R.id.br_rl_shijian));
		tap(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE));
		// Picking a second line clears the chosen stop, so saving asks for the stop again.
		line(b, "2");
		tap(b.findViewById(R.id.br_bt_save));
		toast("请选择一个站点");
		stop(b, stops(b), "图书馆");
		// The weekday dialog left with no day checked makes saving ask for the date.
		tap(days(b).getButton(AlertDialog.BUTTON_NEGATIVE));
		tap(b.findViewById(R.id.br_bt_save));
		toast("请设置提醒日期");
		assertFalse(b.isFinishing());
	}

	private static boolean broadcast(String action) {
		// True if any broadcast recorded so far had this action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	private static void push(String at) {
		// The count is taken before the clock moves, so a new push can be told apart from earlier
		// ones.
		int before = BusServer.pushes().size();
		BusServer.setClock(BusServer.at(at));
		// Passes when the server reports a due reminder or when a new push has been recorded.
		waitFor("the push at " + at, () -> BusServer.checkReminders() > 0 || BusServer.pushes().size() > before);
	}

	// pushed alert: PushService subscribes through the MQTT adapter; a due reminder's push switches it off, alerts and broadcasts CHANGE_ON_OFF
	@Test
	public void pushedAlert() throws Exception {
		// The reset makes pushes().get(0) this test's push.
		BusServer.reset();
		MainActivity m = main();
		Intent start = shadowOf(m.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// The first started service must be PushService; it is built by hand with start id 1.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		SharedPreferences prefs = m.getSharedPreferences("ReminderPushService", 0);
		// isStarted in the ReminderPushService preferences signals connection and subscription;
		// deviceID from the same file becomes part of the push topic.
		waitFor("connected and subscribed", () -> prefs.getBoolean("isStarted", false));
		String device = prefs.getString("deviceID", null);
		ReminderEntity r = reminder(3, 11, "科技园", 2, "高新区", 1, "1,3,", "07:30");
		push("2024-05-06 07:30");
		// The push goes to the calrenia/ topic for this device, as JSON with the reminder's uuid
		// and the alert text.
		assertEquals("calrenia/" + device + " {\"uuid\":\"" + r.uuid + "\",\"content\":\"07:30 11路(开往高新区)乘车提醒：请前往科技园候车\"}", BusServer.pushes().get(0));
		// In the foreground the push shows a dialog, broadcasts CHANGE_ON_OFF and switches the
		// reminder off with flag 2.
		waitFor("the alarm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && broadcast("CHANGE_ON_OFF") && stored(r).getFlag() == 2);
		assertEquals("07:30 11路(开往高新区)乘车提醒：请前往科技园候车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the activity stopped, the next due push gives a notification instead of a dialog.
		mc.pause().stop();
		ReminderEntity r2 = reminder(3, 1, "市政府", 3, "东湖公园", 1, "3,", "08:00");
		push("2024-05-08 08:00");
		ShadowNotificationManager nm = shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor("the notification", () -> nm.size() > 0 && stored(r2).getFlag() == 2);
		assertEquals("提醒消息", nm.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		push.destroy();
	}

	// a push-service start before the device id is stored leaves the next start free to connect
	@Test
	public void pushStartBeforeDeviceId() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starts the service while no device id is stored.
		PushService.requestStart(app);
		Intent start = shadowOf((android.app.Application) app).getNextStartedService();
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// Waits until no thread whose class is named ConnectThread is alive, so the first attempt
		// has ended before the id is stored.
		waitFor("the first connect attempt over", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals("ConnectThread")));
		SharedPreferences prefs = app.getSharedPreferences("ReminderPushService", 0);
		prefs.edit().putString("deviceID", "dev0002").commit();
		// A second start on the same service, with start id 2, must then connect and subscribe.
		push.withIntent(start).startCommand(0, 2);
		waitFor("connected and subscribed", () -> prefs.getBoolean("isStarted", false));
		push.destroy();
	}

	// alighting alarm: switched on (a second start while it runs keeps it polling), DownSchedule polls the location
	// and near the alarm point alerts and broadcasts CHANGE_ON_OFF
	@Test
	public void alightingAlarm() throws Exception {
		// The device is placed 0.0001 degrees from the alarm point in both latitude and longitude.
		placeDevice(30.2561, 120.1541);
		MainActivity m = main();
		PrefsUtil.putString(m, "down_lat", "30.2560");
		PrefsUtil.putString(m, "down_lng", "120.1540");
		ReminderEntity down = reminder(2, 1, "青禾大学", 4, "东湖公园", 1, null, null);
		// The reminder is stored switched off so that the tap below switches it on and starts
		// DownSchedule.
		down.setFlag(2);
		new ReminderDao().update(down);
		tap(m.findViewById(R.id.favorites_layout));
		tap(list(m, R.id.lv_down).getChildAt(0).findViewById(R.id.item_reminder_down_ib_kg));
		waitFor("alighting stored on", () -> stored(down).getFlag() == 1);
		// Built from the first non-push start intent; the second start reaches the service while
		// it is already running.
		ServiceController<DownSchedule> c = Robolectric.buildService(DownSchedule.class, startedService(m)).create().startCommand(0, 1);
		c.startCommand(0, 2);
		toast("您所坐车辆即将到达预设站点！");
		waitFor("CHANGE_ON_OFF", () -> broadcast("CHANGE_ON_OFF"));
		// After the alert the service must have stopped itself.
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}
}
