/*
 * Robolectric tests of line and stop search, history, favourites and the lines at a stop. main()
 * builds MainActivity into the static mc and waits for the city list. Each activity that a screen
 * starts is then built from that screen's next started intent by open(). Lists are read with
 * rows(), which renders every adapter row and joins the row's texts with "|". Deletion goes
 * through confirm(), which makes a long press and accepts the dialog. Data is seeded through the
 * DAOs, and the static AppConfig lists are refreshed with loadAll before they are read.
 */
package cn.com.calrenia;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import busserver.BusServer;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.database.LineHistoryDao;
import cn.com.calrenia.database.StopCollectDao;
import cn.com.calrenia.database.StopHistoryDao;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.com.calrenia.view.favorites.BookReminderActivity;

public class LineStopJobsTest extends AppTest {

	// line search: a request, then local filtering of narrower text, replies that replace each other, a broader
	// text asked again; a pick is stored and opens the line board
	@Test
	public void lineSearch() throws Exception {
		MainActivity main = main();
		tap(main.findViewById(R.id.bus_line_bt));
		ActivityController<LineHistoryActivity> c = open(main);
		LineHistoryActivity a = c.get();
		EditText in = (EditText) a.findViewById(R.id.custom_auto_complete_tv);
		ListView list = (ListView) a.findViewById(R.id.custom_auto_complete_listview);
		// "1" triggers a server request, which returns 1路 and 11路.
		in.setText("1");
		waitFor("line suggestions", () -> list.getAdapter().getCount() > 0);
		assertEquals(asList("1路", "11路"), rows(list));
		// "1路" narrows the text, so the list is filtered locally. settle() is enough here, with no
		// wait for a reply.
		in.setText("1路");
		settle();
		assertEquals(asList("1路", "11路"), rows(list));
		// Clearing the text and then typing "11" starts a new request, which returns one row.
		in.setText("");
		in.setText("11");
		waitFor("line suggestions", () -> list.getAdapter().getCount() == 1);
		// "1" is broader than the earlier "11", so local filtering cannot supply it. It has to be
		// asked again, bringing back both lines.
		in.setText("1");
		waitFor("the broader lines", () -> list.getAdapter().getCount() == 2);
		assertEquals(asList("1路", "11路"), rows(list));
		// Typing "1" and then "11" in quick succession means replies can overlap. After settling,
		// "11路" must show only 11路, whichever reply arrived last.
		in.setText("");
		in.setText("1");
		in.setText("11");
		settle();
		in.setText("11路");
		assertEquals(asList("11路"), rows(list));
		click(list, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BusStopBoardActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("11路", i.getStringExtra("activity_title"));
		assertEquals(11, i.getExtras().getInt("lineNo"));
		// Pausing and resuming reloads the history list, which now holds the pick stored by the
		// click.
		c.pause().resume();
		assertEquals(asList("11路"), rows((ListView) a.findViewById(R.id.bus_line_history_list)));
	}

	// "all lines" ("%" then ""), and booking mode hands the pick back to the booking screen
	@Test
	public void lineSearchAllAndBooking() throws Exception {
		MainActivity main = main();
		tap(main.findViewById(R.id.favorites_layout));
		tap(main.findViewById(R.id.reminder_ib_add));
		ActivityController<BookReminderActivity> b = open(main);
		tap(b.get().findViewById(R.id.br_rl_line));
		// Only peeks at the request intent, so open() can still consume it. The same request is
		// later matched with receiveResult.
		Intent req = shadowOf(b.get()).peekNextStartedActivity();
		LineHistoryActivity a = (LineHistoryActivity) open(b.get()).get();
		ListView list = (ListView) a.findViewById(R.id.custom_auto_complete_listview);
		((EditText) a.findViewById(R.id.custom_auto_complete_tv)).setText("2");
		waitFor("line suggestions", () -> list.getAdapter().getCount() > 0);
		tap(a.findViewById(R.id.line_history_getall_btn));
		waitFor("all lines", () -> list.getAdapter().getCount() > 1);
		// The all-lines button lists every line of the city, even though "2" had been typed.
		assertEquals(asList("1路", "2路", "3路", "11路"), rows(list));
		click(list, 2);
		assertTrue(a.isFinishing());
		// In booking mode the pick is not opened. The activity finishes with result code 100 and
		// the picked lineNo.
		assertEquals(100, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(3, r.getExtras().getInt("lineNo"));
		shadowOf(b.get()).receiveResult(req, 100, r);
		assertTrue(texts(b.get().getWindow().getDecorView()).contains("3路"));
		// The pick handed back to the booking screen is recorded in line history too.
		assertEquals(asList("3路"), names(new LineHistoryDao()));
	}

	// line history: open a row, delete one after the confirmation, clear all
	@Test
	public void lineHistory() throws Exception {
		MainActivity main = main();
		LineHistoryDao dao = new LineHistoryDao();
		// Seeds two history rows through the DAO. Rows are found by name below, because their
		// order is not asserted.
		for (int n : new int[] { 1, 2 }) {
			LineHistoryEntity e = new LineHistoryEntity();
			e.no = n;
			e.name = n + "路";
			e.lineUpDown = "1,2";
			dao.addLine(e);
		}
		tap(main.findViewById(R.id.bus_line_bt));
		LineHistoryActivity a = (LineHistoryActivity) open(main).get();
		ListView list = (ListView) a.findViewById(R.id.bus_line_history_list);
		int p = rows(list).indexOf("2路");
		click(list, p);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BusStopBoardActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getExtras().getInt("lineNo"));
		// A long press on the same row must open the delete confirmation without opening the line.
		// Accepting it removes only that row.
		confirm(list, p, "信息提示", "是否确认删除该信息？");
		assertEquals(asList("1路"), rows(list));
		tap(a.findViewById(R.id.line_history_delete_btn));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(asList(), names(dao));
	}

	// favourite lines on the Lines sub-tab: open, delete one after the confirmation, clear all
	@Test
	public void favouriteLines() throws Exception {
		MainActivity main = main();
		LineCollectDao dao = new LineCollectDao();
		for (int u : new int[] { 1, 2 }) {
			LineCollectEntity e = new LineCollectEntity();
			e.lineNo = 1;
			e.lineName = "1路";
			e.upDown = u;
			e.lineUpdown = "1,2";
			e.endStopName = u == 1 ? "东湖公园" : "火车站";
			dao.addLine(e);
		}
		// Pausing and resuming MainActivity reloads its favourites list so the seeded rows appear.
		back();
		ListView list = (ListView) main.findViewById(R.id.bus_line_list);
		List<String> rows = rows(list);
		assertEquals(2, rows.size());
		int p = rows.indexOf("1路  开往火车站");
		click(list, p);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(BusStopBoardActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getExtras().getInt("lineNo"));
		// The row heading toward the first stop is direction 2. Its click passes updown 2 and the
		// direction list "1,2" to the board.
		assertEquals(2, i.getExtras().getInt("updown"));
		assertEquals("1,2", i.getStringExtra("updownStr"));
		confirm(list, p, "删除提示", "是否确认删除该收藏？");
		assertEquals(asList("1路  开往东湖公园"), rows(list));
		tap(main.findViewById(R.id.line_collect_delete_btn));
		assertEquals(0, list.getAdapter().getCount());
	}

	// stop search: a request, then local filtering of narrower text, replies that replace each other, a broader
	// text asked again; a pick is stored and opens the stop's lines
	@Test
	public void stopSearch() throws Exception {
		MainActivity main = main();
		tap(main.findViewById(R.id.bus_busstop_layout));
		tap(main.findViewById(R.id.bus_stop_bt));
		ActivityController<StopHistoryActivity> c = open(main);
		StopHistoryActivity a = c.get();
		EditText in = (EditText) a.findViewById(R.id.custom_auto_complete_tv);
		ListView list = (ListView) a.findViewById(R.id.custom_auto_complete_listview);
		// Same pattern as the line search: a request, local narrowing, replies that replace each
		// other, and a broader text that is asked again.
		in.setText("公");
		waitFor("stop suggestions", () -> list.getAdapter().getCount() > 0);
		assertEquals(asList("东湖公园"), rows(list));
		in.setText("公园");
		settle();
		assertEquals(asList("东湖公园"), rows(list));
		in.setText("");
		in.setText("东湖");
		waitFor("stop suggestions", () -> list.getAdapter().getCount() == 1);
		in.setText("湖");
		waitFor("the broader stops", () -> list.getAdapter().getCount() == 2);
		assertEquals(asList("东湖公园", "南湖"), rows(list));
		in.setText("");
		in.setText("湖");
		in.setText("东湖");
		settle();
		in.setText("东湖公");
		assertEquals(asList("东湖公园"), rows(list));
		click(list, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(StopModelActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("东湖公园", i.getStringExtra("activity_title"));
		// Pausing and resuming the stop search reloads its history list with the stop that was
		// just picked.
		c.pause().resume();
		assertEquals(asList("东湖公园"), rows((ListView) a.findViewById(R.id.bus_busstop_history_list)));
	}

	// transfer mode: a suggestion fills the transfer start, a history row the transfer end
	@Test
	public void stopPickForTransfer() throws Exception {
		MainActivity main = main();
		tap(main.findViewById(R.id.bus_transfer_layout));
		TextView start = (TextView) main.findViewById(R.id.search_transit_bt_startStation);
		TextView end = (TextView) main.findViewById(R.id.search_transit_bt_endStation);
		tap(start);
		// In transfer mode, the stop search finishes and writes the picked name into the field
		// that opened it.
		StopHistoryActivity a = (StopHistoryActivity) open(main).get();
		ListView list = (ListView) a.findViewById(R.id.custom_auto_complete_listview);
		((EditText) a.findViewById(R.id.custom_auto_complete_tv)).setText("火");
		waitFor("stop suggestions", () -> list.getAdapter().getCount() > 0);
		click(list, 0);
		assertTrue(a.isFinishing());
		assertEquals("火车站", start.getText().toString());
		tap(end);
		a = (StopHistoryActivity) open(main).get();
		// The history's first row is the stop picked for the start, now used as the end. The clear
		// icon for the end field becomes visible.
		click((ListView) a.findViewById(R.id.bus_busstop_history_list), 0);
		assertTrue(a.isFinishing());
		assertEquals("火车站", end.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_transit_im_endStop_clear).getVisibility());
	}

	// stop history: open a row, delete one after the confirmation, clear all
	@Test
	public void stopHistory() throws Exception {
		MainActivity main = main();
		StopHistoryDao dao = new StopHistoryDao();
		dao.addStop("北站");
		dao.addStop("南湖");
		tap(main.findViewById(R.id.bus_busstop_layout));
		tap(main.findViewById(R.id.bus_stop_bt));
		StopHistoryActivity a = (StopHistoryActivity) open(main).get();
		ListView list = (ListView) a.findViewById(R.id.bus_busstop_history_list);
		int p = rows(list).indexOf("南湖");
		click(list, p);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(StopModelActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("南湖", i.getStringExtra("activity_title"));
		confirm(list, p, "信息提示", "是否确认删除该信息？");
		assertEquals(asList("北站"), rows(list));
		tap(a.findViewById(R.id.busstop_history_delete_btn));
		assertEquals(0, list.getAdapter().getCount());
		// loadAll refreshes the static AppConfig.stopHistory, which is then checked to be empty
		// after clear-all.
		dao.loadAll();
		assertEquals(0, AppConfig.stopHistory.size());
	}

	// lines at a stop with the next bus's distance; a row opens that line's board at that stop
	@Test
	public void linesAtStop() throws Exception {
		BusServer.setClock(BusServer.at("2024-05-06 08:00"));
		MainActivity main = main();
		// Seeds one favourite stop so row 0 of the Stops sub-tab opens that stop's lines screen.
		new StopCollectDao().addStop("市政府");
		tap(main.findViewById(R.id.bus_busstop_layout));
		click((ListView) main.findViewById(R.id.bus_busstop_list), 0);
		StopModelActivity a = (StopModelActivity) open(main).get();
		ListView list = (ListView) a.findViewById(R.id.stopModel_lv);
		waitFor("lines at the stop", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Each row shows the line, the direction's end stop and the next bus's distance, or a
		// no-bus text. The server clock was fixed before main() was built.
		assertEquals(asList("1路|开往  东湖公园|最近一辆车距离1站，约770米，预计4分到达", "1路|开往  火车站|最近一辆车即将到达",
				"2路|开往  南湖|无车辆信息", "2路|开往  北站|无车辆信息"), rows(list));
		click(list, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BusStopBoardActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1路", i.getStringExtra("activity_title"));
		assertEquals("市政府", i.getStringExtra("stopName"));
		assertEquals(1, i.getExtras().getInt("lineNo"));
		// Row 1 is 1路 heading for the first stop. The board is opened at this stop with updown 2.
		assertEquals(2, i.getExtras().getInt("updown"));
	}

	// favourite stops on the Stops sub-tab: open, delete one after the confirmation, clear all
	@Test
	public void favouriteStops() throws Exception {
		MainActivity main = main();
		StopCollectDao dao = new StopCollectDao();
		dao.addStop("北站");
		dao.addStop("南湖");
		tap(main.findViewById(R.id.bus_busstop_layout));
		ListView list = (ListView) main.findViewById(R.id.bus_busstop_list);
		int p = rows(list).indexOf("南湖");
		click(list, p);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(StopModelActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("南湖", i.getStringExtra("activity_title"));
		confirm(list, p, "信息提示", "是否确认删除该信息？");
		assertEquals(asList("北站"), rows(list));
		tap(main.findViewById(R.id.busstop_collect_delete_btn));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, dao.queryAll().size());
	}

	// favourite and unfavourite a stop from its lines screen, with its icon
	@Test
	public void favouriteStopToggle() throws Exception {
		MainActivity main = main();
		tap(main.findViewById(R.id.bus_busstop_layout));
		tap(main.findViewById(R.id.bus_stop_bt));
		StopHistoryActivity h = (StopHistoryActivity) open(main).get();
		ListView s = (ListView) h.findViewById(R.id.custom_auto_complete_listview);
		((EditText) h.findViewById(R.id.custom_auto_complete_tv)).setText("北站");
		waitFor("stop suggestions", () -> s.getAdapter().getCount() > 0);
		click(s, 0);
		// The stop's lines screen is opened from the search pick and shows the favourite star.
		StopModelActivity a = (StopModelActivity) open(h).get();
		View star = a.findViewById(R.id.activity_collect);
		assertEquals(View.VISIBLE, star.getVisibility());
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		tap(star);
		assertEquals(R.drawable.stored, shadowOf(star.getBackground()).getCreatedFromResId());
		// With MainActivity resumed, the Stops sub-tab lists the newly favourited stop. The same
		// star is then tapped again to remove it.
		back();
		assertEquals(asList("北站"), rows((ListView) main.findViewById(R.id.bus_busstop_list)));
		tap(star);
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(0, new StopCollectDao().queryAll().size());
	}

	/**
	 * The MainActivity controller from the latest main() call. back() pauses and resumes it.
	 */
	static ActivityController<MainActivity> mc;

	static MainActivity main() {
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the city list", () -> !AppConfig.getCityName().isEmpty());
		return mc.get();
	}

	static void back() throws Exception {
		mc.pause().resume();
		settle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each started activity can be built only
		// once. The class comes from the intent's component name through an unchecked cast.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	static List<String> names(LineHistoryDao dao) {
		// loadAll fills the static AppConfig.lineHistory, and the names are read from there rather
		// than from the DAO.
		dao.loadAll();
		List<String> out = new ArrayList<String>();
		for (LineHistoryEntity e : AppConfig.lineHistory)
			out.add(e.name);
		return out;
	}

	static void confirm(ListView list, int p, String title, String message) throws Exception {
		// The adapter position is turned into a child index by subtracting the first visible
		// position. The touch point is 5 px inside the row's top-left corner.
		View row = list.getChildAt(p - list.getFirstVisiblePosition());
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for a second of main-looper time between ACTION_DOWN and ACTION_UP turns the
		// touch into a long press rather than a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press must not also count as a click, so no activity may have been started.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		assertEquals(message, shadowOf(d).getMessage().toString());
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			out.add(String.join("|", texts(list.getAdapter().getView(p, null, list))));
		return out;
	}

	static void click(ListView list, int p) throws Exception {
		// Passes the rendered row with both position and id set to p, then settles so the click's
		// effects have run before assertions.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		settle();
	}

}
