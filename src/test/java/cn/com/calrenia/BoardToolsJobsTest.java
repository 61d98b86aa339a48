/*
 * Robolectric tests of the board's tool screens and reminders: timetable, line map, error report,
 * and boarding and alighting reminders. board() sets the clock and the preference flag, starts
 * MainActivity, waits for the city list and opens 1路. It then waits until the shared
 * AppConfig.stopList has stops. press() taps a stop cell and then a button, and choose() answers
 * the stop-count dialog. Failure paths stop BusServer inside try/finally, so the server is always
 * restarted.
 */
package cn.com.calrenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import busserver.BusServer;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.BugActivity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.BusTableActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.RealMapActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;

public class BoardToolsJobsTest extends AppTest {
	/**
	 * Kept so lineMap can pause the board after the map has been opened from it.
	 */
	private ActivityController<BusStopBoardActivity> boardCtl;

	private BusStopBoardActivity board() throws Exception {
		BusServer.setClock(BusServer.at("2024-05-06 08:00"));
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the city list", () -> !AppConfig.getCityName().isEmpty());
		Bundle b = new Bundle();
		b.putString("activity_title", "1路");
		b.putBoolean("activity_collect", true);
		b.putBoolean("activity_share", true);
		b.putBoolean("activity_table", true);
		b.putSerializable("lineNo", 1);
		boardCtl = Robolectric.buildActivity(BusStopBoardActivity.class,
				new Intent(main, BusStopBoardActivity.class).putExtras(b)).setup();
		// The stop list is static state in AppConfig. Waiting on it means the board has loaded
		// before any test taps a stop.
		waitFor("the stops", () -> !AppConfig.stopList.isEmpty());
		return boardCtl.get();
	}

	private static void toast(String text) {
		// ShadowToast.showedToast looks at every toast shown so far, not only the latest. A
		// message shown before a later one still passes.
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Taps the stop at the index in the board's strip, then the button. */
	private static void press(BusStopBoardActivity b, int stop, int button) throws Exception {
		// Child 1 of the ct view is the strip of stop cells. A negative stop skips the tap, so the
		// button is pressed with no stop picked.
		ViewGroup strip = (ViewGroup) ((ViewGroup) b.findViewById(R.id.ct)).getChildAt(1);
		if (stop >= 0)
			tap(((ViewGroup) strip.getChildAt(stop)).getChildAt(0));
		tap(b.findViewById(button));
	}

	/** Picks the option in the stop-count dialog. */
	private static void choose(int option) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择提醒站数", shadowOf(d).getTitle().toString());
		// Zeroes ClickThrottle's static lastClickTime before the item click, so a time recorded by
		// the preceding tap cannot affect this click.
		setStatic("cn.com.calrenia.util.ClickThrottle", "lastClickTime", 0L);
		shadowOf(d).clickOnItem(option);
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static ImageButton icon(BusStopBoardActivity b, int stop) {
		// Looks up, inside the ct view, the view whose id equals the stop index, and casts it to
		// the reminder icon at that stop.
		return (ImageButton) b.findViewById(R.id.ct).findViewById(stop);
	}

	private static Map<String, String> onServer(String uuid) {
		// Returns the first reminder row on the server with the given uuid, or null. A null result
		// is how the cancellation check confirms removal on the server.
		for (Map<String, String> r : BusServer.reminders())
			if (r.get("uuid").equals(uuid))
				return r;
		return null;
	}

	// timetable: the title's table button; no reply gives the "no timetable" message, then the departures
	@Test
	public void timetable() throws Exception {
		BusStopBoardActivity b = board();
		assertEquals(View.VISIBLE, b.findViewById(R.id.activity_table).getVisibility());
		// With the server down, the timetable screen gets no reply. It must show the no-timetable
		// toast and leave its list without an adapter.
		BusServer.stop();
		try {
			tap(b.findViewById(R.id.activity_table));
			BusTableActivity none = next(b);
			toast("无车辆时刻表");
			assertNull(((ListView) none.findViewById(R.id.bus_table_lv)).getAdapter());
		} finally {
			BusServer.start();
		}
		tap(b.findViewById(R.id.activity_table));
		BusTableActivity t = next(b);
		ListView list = (ListView) t.findViewById(R.id.bus_table_lv);
		waitFor("the departures", () -> list.getAdapter() != null && list.getAdapter().getCount() == 33);
		List<String> shown = texts(t.getWindow().getDecorView());
		// Index 0 of the screen's texts is skipped. The next seven texts are the heading, the
		// line, the start stop and the first two departures.
		assertEquals(List.of("发车计划时刻表", "1路", "火车站发车", "1", "06:00", "2", "06:15"), shown.subList(1, 8));
		assertEquals(65, new BusTableDao().queryByLine(1, 1).size());
	}

	// line map: stops, route and buses on the map; a stop marker tap shows its name
	@Test
	public void lineMap() throws Exception {
		BusStopBoardActivity b = board();
		// The board's buses have to be loaded before the map opens, because the map's bus markers
		// are counted against AppConfig.busList.
		waitFor("the board's buses", () -> !AppConfig.busList.isEmpty());
		settle();
		tap(byText(b.getWindow().getDecorView(), "地图"));
		// The board is paused as it would be once the map covers it. The bus count is then read
		// once, after the list is known to be non-empty.
		boardCtl.pause();
		waitFor("the buses", () -> !AppConfig.busList.isEmpty());
		int buses = AppConfig.busList.size();
		RealMapActivity m = next(b);
		BaiduMap map = ((MapView) m.findViewById(R.id.map)).getMap();
		waitFor("the route", () -> map.getOverlays().stream().anyMatch(o -> o.getOptions() instanceof PolylineOptions));
		waitFor("the bus markers", () -> map.getMarkers().stream().filter(k -> "bus".equals(k.getTitle())).count() == buses);
		Overlay route = map.getOverlays().stream().filter(o -> o.getOptions() instanceof PolylineOptions).findFirst().get();
		// The route polyline has six points and the first six markers are the six stops. The
		// camera centres on the first stop at zoom 15.
		assertEquals(6, ((PolylineOptions) route.getOptions()).getPoints().size());
		List<Marker> stops = map.getMarkers().subList(0, 6);
		assertTrue(stops.stream().allMatch(k -> "busstop".equals(k.getTitle())));
		assertEquals(stops.get(0).getPosition(), map.getMapStatus().target);
		assertEquals(15f, map.getMapStatus().zoom, 0);
		// A stop marker click must be handled and must open an info window with that stop's name.
		// Index 2 is the third stop.
		assertTrue(map.performMarkerClick(stops.get(2)));
		assertEquals("市政府", ((TextView) map.getInfoWindow().getView()).getText().toString());
	}

	// error report: the checks, the send the server stores, thanks or failure
	@Test
	public void errorReport() throws Exception {
		BusStopBoardActivity b = board();
		tap(byText(b.getWindow().getDecorView(), "纠错"));
		BugActivity a = next(b);
		assertEquals("纠错", ((TextView) a.findViewById(R.id.activity_title)).getText().toString());
		View send = a.findViewById(R.id.bug_bt);
		EditText text = (EditText) a.findViewById(R.id.bug_et_content);
		// With nothing filled in, the content message comes first. The contact message appears
		// only after a checkbox is ticked and text is entered.
		tap(send);
		toast("意见不能为空");
		((CheckBox) a.findViewById(R.id.bug_cb1)).setChecked(true);
		text.setText("末班车提前");
		tap(send);
		toast("联系方式不能为空");
		((EditText) a.findViewById(R.id.bug_et_contact)).setText("13800000000");
		// Reports stored before the send are counted, so the new report is the one at index
		// before.
		int before = BusServer.reports().size();
		tap(send);
		toast("发送中……");
		toast("非常感谢您给我们提供宝贵意见");
		// A successful send clears the content field.
		assertEquals("", text.getText().toString());
		Map<String, String> r = BusServer.reports().get(before);
		// The report's info field has a fixed prefix and ends with the line name and number. The
		// middle part is not checked.
		assertTrue(r.get("info"), r.get("info").startsWith("1_2_") && r.get("info").endsWith("_1路_1"));
		assertEquals("13800000000", r.get("contact"));
		// The stored text joins the ticked checkbox's label and the typed content with a
		// full-width comma.
		assertEquals("线路无车辆信息，末班车提前", r.get("text"));
		BusServer.stop();
		try {
			// Sending again while the server is down must show the failure toast. The server is
			// restarted in finally.
			tap(send);
			toast("信息提交失败请你重试");
		} finally {
			BusServer.start();
		}
	}

	// boarding reminder: set through the stop-count dialog (local row + server), shown, kept when the cancel fails
	// on the server, cancelled
	@Test
	public void boardingReminder() throws Exception {
		BusStopBoardActivity b = board();
		View up = b.findViewById(R.id.stopBoard_bt_getUp);
		// Pressing the boarding button with no stop selected only asks for a boarding stop.
		press(b, -1, R.id.stopBoard_bt_getUp);
		toast("请选择上车站点");
		press(b, 3, R.id.stopBoard_bt_getUp);
		// Stop index 3 is saved as serial 4, and dialog option 1 as stopNum 2. Both are one more
		// than their zero-based indices.
		choose(1);
		toast("上车提醒设置成功");
		ReminderEntity r = new ReminderDao().findUpReminder(1, 1);
		assertEquals("青禾大学/4/2/1/东湖公园", r.stopName + "/" + r.stopSerial + "/" + r.stopNum + "/" + r.flag + "/" + r.endStop);
		Map<String, String> s = onServer(r.uuid);
		// The server copy of the reminder has messageType 4 and the same stop, serial and count as
		// the local row.
		assertEquals("青禾大学/4/2/4", s.get("stopName") + "/" + s.get("stopSerial") + "/" + s.get("stopNum") + "/" + s.get("messageType"));
		assertEquals(R.drawable.quxiaoshangche, bg(up));
		assertEquals(R.drawable.shangchetixing, shadowOf(icon(b, 3).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, icon(b, 3).getVisibility());
		// With the server down, the cancel fails. The local row must stay, so the phone and the
		// server still agree.
		BusServer.stop();
		try {
			press(b, -1, R.id.stopBoard_bt_getUp);
			toast("设置失败");
			assertNotNull(new ReminderDao().findUpReminder(1, 1));
		} finally {
			BusServer.start();
		}
		press(b, -1, R.id.stopBoard_bt_getUp);
		toast("上车提醒取消成功");
		assertNull(new ReminderDao().findUpReminder(1, 1));
		assertNull(onServer(r.uuid));
		assertEquals(R.drawable.shangche, bg(up));
		// After a successful cancel, the local and server rows are both gone. The button and the
		// stop icon also revert.
		assertEquals(View.INVISIBLE, icon(b, 3).getVisibility());
	}

	// alighting reminder: set (local row, alarm point, DownSchedule), shown, cancelled
	@Test
	public void alightingReminder() throws Exception {
		BusStopBoardActivity b = board();
		View down = b.findViewById(R.id.stopBoard_bt_getDown);
		// Server reminders are counted first. An alighting reminder must not add a server row,
		// which is checked below.
		int onServer = BusServer.reminders().size();
		press(b, -1, R.id.stopBoard_bt_getDown);
		toast("请选择下车站点");
		press(b, 4, R.id.stopBoard_bt_getDown);
		choose(1);
		toast("下车提醒设置成功");
		ReminderEntity r = new ReminderDao().findDownReminder(1, 1);
		assertEquals("体育中心/5/2/1", r.stopName + "/" + r.stopSerial + "/" + r.stopNum + "/" + r.flag);
		// Setting the alighting reminder saves the stop's coordinates as down_lat and down_lng
		// preferences and starts the DownSchedule service.
		assertEquals("30.259/120.156", PrefsUtil.getString(b, "down_lat") + "/" + PrefsUtil.getString(b, "down_lng"));
		assertEquals(DownSchedule.class.getName(), shadowOf(b).getNextStartedService().getComponent().getClassName());
		assertEquals(onServer, BusServer.reminders().size());
		assertEquals(R.drawable.quxiaoxiache, bg(down));
		assertEquals(R.drawable.xiachetixing, shadowOf(icon(b, 4).getDrawable()).getCreatedFromResId());
		press(b, -1, R.id.stopBoard_bt_getDown);
		toast("下车提醒取消成功");
		assertNull(new ReminderDao().findDownReminder(1, 1));
		// Cancelling removes the local row and stops the DownSchedule service.
		assertEquals(DownSchedule.class.getName(), shadowOf(b).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.xiache, bg(down));
	}

	// reminder checks: boarding before alighting, one alighting reminder, three boarding reminders
	@Test
	public void reminderChecks() throws Exception {
		BusStopBoardActivity b = board();
		press(b, 3, R.id.stopBoard_bt_getUp);
		choose(0);
		toast("上车提醒设置成功");
		// The alighting stop must come after the boarding stop. Index 2 is rejected, while index 4
		// is accepted after boarding at 3.
		press(b, 2, R.id.stopBoard_bt_getDown);
		toast("下车站必须在上车站之后");
		press(b, 4, R.id.stopBoard_bt_getDown);
		choose(0);
		toast("下车提醒设置成功");
		press(b, -1, R.id.stopBoard_bt_getUp);
		toast("上车提醒取消成功");
		// Once the boarding reminder is cancelled, the alighting reminder at 4 still limits new
		// boarding stops. Index 5 is refused.
		press(b, 5, R.id.stopBoard_bt_getUp);
		toast("上车站必须在下车站之前");
		tap(byText(b.getWindow().getDecorView(), "换向"));
		waitFor("the other direction", () -> AppConfig.stopList.size() == 6 && "东湖公园".equals(AppConfig.stopList.get(0).getName()));
		// In the other direction, the existing alighting reminder already reaches the limit of
		// one. The tap is refused before a dialog appears.
		press(b, 1, R.id.stopBoard_bt_getDown);
		toast("您的下车提醒已达到上限1个，请先手动删除再设定");
		// Three boarding rows for other lines are inserted straight through ReminderDao, with the
		// same field values as the reminders the board creates, to reach the limit of three.
		for (int line : new int[] { 2, 3, 11 }) {
			ReminderEntity r = new ReminderEntity();
			r.cityNo = 1;
			r.lineNo = line;
			r.upDown = 1;
			r.stopSerial = 1;
			r.flag = 1;
			r.messageType = 4;
			new ReminderDao().insert(r);
		}
		// The limit message appears even though no stop is selected. The limit check comes before
		// the prompt to pick a stop.
		press(b, -1, R.id.stopBoard_bt_getUp);
		toast("您的上车提醒已达到上限3个，请先手动删除再设定");
	}
}
