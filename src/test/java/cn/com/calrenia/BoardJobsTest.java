/*
 * Robolectric tests of the line board, run against a local bus server whose clock each test sets.
 * start() brings up MainActivity and waits until city 1 is selected. Every board goes to the front
 * of the opened list through board() or open(). back() closes the newest one, and leave() tears
 * down whatever remains. The helpers read the board straight from its view tree: child 0 of the ct
 * view holds bus markers and child 1 holds stop labels. The private stop and paint fields of those
 * labels are read by reflection. Waits go through waitFor, or waitLong for conditions that follow
 * the board's refresh timer.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import busserver.BusServer;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;

public class BoardJobsTest extends AppTest {
	/**
	 * Every controller started in a test, newest board first and MainActivity last, so back() and
	 * leave() can close them in reverse order of opening.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private MainActivity main;

	@After
	public void leave() {
		// Walks the list front to back, so boards are destroyed before the MainActivity that
		// launched them. Nothing a test left open survives into the next test.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
	}

	// line board from the line search pick: stops, first/last stop, hours, mileage, bus icon
	@Test
	public void boardShowsLine() throws Exception {
		start();
		tap(main.findViewById(R.id.bus_line_bt));
		// The search screen is the activity MainActivity started for the line button. The pick
		// intent taken from it below is replayed twice to open the board.
		Activity search = next(main);
		((EditText) search.findViewById(R.id.custom_auto_complete_tv)).setText("1");
		ListView list = (ListView) search.findViewById(R.id.custom_auto_complete_listview);
		// Typing "1" must produce exactly two suggestions before row 0 is clicked. That row is the
		// line whose stops are asserted below.
		waitFor("lines", () -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		Intent pick = shadowOf(search).getNextStartedActivity();
		BusStopBoardActivity b = board(pick);
		// Uses the long wait because the bus marker only appears after the board's own fetch of
		// positions. One child in layer 0 means exactly one bus is drawn.
		waitLong("bus", () -> layer(b, 0).getChildCount() == 1);
		assertEquals(Arrays.asList("1路", "火车站", "东湖公园", "06:00-22:00", "3.2公里"), Arrays.asList(text(b, R.id.activity_title),
				text(b, R.id.firstBusStop), text(b, R.id.lastBusStop), text(b, R.id.time), text(b, R.id.distance)));
		assertEquals(Arrays.asList("火车站", "人民广场", "市政府", "青禾大学", "体育中心", "东湖公园"), names(b));
		// spot maps the single marker's centre to a stop index, so 1 puts the bus at the second
		// stop of six.
		assertEquals(1, spot(b));
		assertEquals(R.drawable.daozhan, icon(((ViewGroup) layer(b, 0).getChildAt(0)).getChildAt(0)));
		// Closes the first board and opens a second one from the same intent. Its header and stops
		// must match, and this check covers the line data the board kept from the first visit.
		back();
		BusStopBoardActivity again = board(pick);
		waitFor("cached line", () -> names(again).size() == 6);
		assertEquals(Arrays.asList("火车站", "东湖公园", "06:00-22:00", "3.2公里"), Arrays.asList(text(again, R.id.firstBusStop),
				text(again, R.id.lastBusStop), text(again, R.id.time), text(again, R.id.distance)));
	}

	// bus positions refresh on the board's timer (SPEED 0: 10 s) and by the refresh button
	@Test
	public void busesRefresh() throws Exception {
		BusStopBoardActivity b = open(1, "1路", null);
		waitLong("bus", () -> spot(b) == 1);
		// Moving the server clock forward changes the bus positions the server reports. The next
		// poll then moves the marker without any user action.
		BusServer.setClock(BusServer.at("2024-05-06 08:03"));
		// No tap happens here, so only the board's periodic refresh can move the bus from index 1
		// to index 4. That is why the long wait is used.
		waitLong("timer", () -> spot(b) == 4);
		assertEquals(R.drawable.tuzhong, icon(((ViewGroup) layer(b, 0).getChildAt(0)).getChildAt(0)));
		BusServer.setClock(BusServer.at("2024-05-06 08:04"));
		// The refresh button is located by its visible label. Its toast is checked before waiting
		// for the marker to reach index 5.
		tap(find(b, "刷新"));
		assertEquals("手动刷新", ShadowToast.getTextOfLatestToast());
		waitFor("refresh", () -> spot(b) == 5);
	}

	// arrival text for the stop nearest the device (scrolled into view), the stop the board was opened with, and a
	// tapped stop
	@Test
	public void pickStop() throws Exception {
		// Puts the device beside the fourth stop. With no stop named in the extras, the board
		// picks the stop nearest the device and colours it orange (index 3 below).
		placeDevice(30.2588, 120.1558);
		BusStopBoardActivity near = open(1, "1路", null);
		waitLong("nearest stop", () -> hint(near).equals("最近一辆车还差2站,大约6分钟"));
		assertEquals(R.color.textColor_Orange, colour(near, 3));
		// The strip is the parent of the ct view and is the view that scrolls. The nearest label's
		// parent is the cell that has to be inside the visible window.
		View strip = (View) near.findViewById(R.id.ct).getParent(), nearest = (View) label(near, 3).getParent();
		// The cell must lie fully inside the scrolled window, from scrollX to scrollX plus the
		// strip width. This proves the board scrolled to the nearest stop.
		assertTrue(nearest.getLeft() >= strip.getScrollX() && nearest.getRight() <= strip.getScrollX() + strip.getWidth());
		back();
		// The stopName and updown extras override the device-based choice. The board then opens on
		// the second stop of direction 1.
		Bundle e = new Bundle();
		e.putString("stopName", "人民广场");
		e.putInt("updown", 1);
		BusStopBoardActivity b = open(1, "1路", e);
		waitLong("opened stop", () -> hint(b).equals("最近一辆车即将到站,大约385米"));
		// Stop 0 is green, the chosen stop 1 is orange and stop 2 matches neither colour. colour()
		// returns 0 when a label's colour is neither green nor orange.
		assertEquals(Arrays.asList(R.color.textColor_Green, R.color.textColor_Orange, 0), Arrays.asList(colour(b, 0), colour(b, 1), colour(b, 2)));
		tap(label(b, 2));
		// Tapping a stop recomputes the arrival hint for that stop. Tapping stop 0, where the bus
		// is, switches the hint to the arrival text.
		waitFor("tapped stop", () -> hint(b).equals("最近一辆车还差1站,大约4分钟"));
		tap(label(b, 0));
		waitFor("bus at stop", () -> hint(b).equals("车辆进站"));
	}

	// other lines through the picked stop; a tap switches the board to that line
	@Test
	public void otherLines() throws Exception {
		BusStopBoardActivity b = open(1, "1路", null);
		waitFor("stops", () -> names(b).size() == 6);
		// Stop index 2 is shared with 2路, so choosing it fills the other-lines list with that line
		// only.
		tap(label(b, 2));
		waitFor("other lines", () -> others(b).equals(Arrays.asList("2路")));
		tap(find(b, "2路"));
		// Tapping the tag reloads the whole board with 2路's stops and header. Only the stop list
		// is awaited, and the header checks follow from it.
		waitFor("2路", () -> names(b).equals(Arrays.asList("北站", "图书馆", "市政府", "市第一医院", "南湖")));
		assertEquals(Arrays.asList("2路", "北站", "南湖", "06:30-21:30"), Arrays.asList(text(b, R.id.activity_title),
				text(b, R.id.firstBusStop), text(b, R.id.lastBusStop), text(b, R.id.time)));
		// The shared stop stays selected after the switch: it sits at index 2 on 2路 as well, and
		// it is still orange.
		assertEquals(R.color.textColor_Orange, colour(b, 2));
		// The new board lists 1路 as the other line through the same stop, so the relation is
		// checked in both directions.
		waitFor("other lines of 2路", () -> others(b).equals(Arrays.asList("1路")));
	}

	// from a favourite in direction 2, the tag of one-way 3路 still opens 3路
	@Test
	public void otherLineFromFavourite() throws Exception {
		// Opens direction 2 the way a favourite does, with updown 2 and the direction list "1,2".
		// In that direction, the stop shared with 3路 is at index 4.
		Bundle e = new Bundle();
		e.putInt("updown", 2);
		e.putString("updownStr", "1,2");
		BusStopBoardActivity b = open(1, "1路", e);
		waitFor("stops", () -> names(b).size() == 6 && names(b).get(4).equals("人民广场"));
		tap(label(b, 4));
		// Even though the board shows direction 2 of 1路, tapping the 3路 tag must open 3路, which
		// has only one direction, with its three stops.
		waitFor("other lines", () -> others(b).equals(Arrays.asList("3路")));
		tap(find(b, "3路"));
		waitFor("3路", () -> names(b).equals(Arrays.asList("人民广场", "商业街", "市第一医院")));
	}

	// the other direction; 3路 has one direction only
	@Test
	public void otherDirection() throws Exception {
		BusStopBoardActivity b = open(1, "1路", null);
		waitFor("stops", () -> names(b).size() == 6);
		// The direction button reverses the stop order. It also swaps the first and last stop and
		// replaces the hours and mileage with the other direction's values.
		tap(find(b, "换向"));
		waitFor("down", () -> names(b).equals(Arrays.asList("东湖公园", "体育中心", "青禾大学", "市政府", "人民广场", "火车站")));
		assertEquals(Arrays.asList("东湖公园", "火车站", "06:10-22:10", "3.3公里"), Arrays.asList(text(b, R.id.firstBusStop),
				text(b, R.id.lastBusStop), text(b, R.id.time), text(b, R.id.distance)));
		back();
		BusStopBoardActivity one = open(3, "3路", null);
		waitFor("3路", () -> names(one).size() == 3);
		tap(find(one, "换向"));
		// For a line with one direction, the button only shows a toast and leaves the stop list as
		// it was.
		assertEquals("该条线路为单行线", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("人民广场", "商业街", "市第一医院"), names(one));
		back();
		// Rewrites the stored 3路 row so lineUpDown is "1,", with a trailing comma. The board must
		// still treat the line as one-way.
		LineEntity stored = new LineDao().queryByNumber(3).get(0);
		new LineDao().clear();
		stored.lineUpDown = "1,";
		new LineDao().insert(stored);
		BusStopBoardActivity comma = open(3, "3路", null);
		waitFor("3路", () -> names(comma).size() == 3);
		// Clears the toasts recorded so far, so the identical toast from the earlier one-way check
		// cannot satisfy the assertion below.
		ShadowToast.reset();
		tap(find(comma, "换向"));
		assertEquals("该条线路为单行线", ShadowToast.getTextOfLatestToast());
	}

	// favourite and unfavourite the line in this direction, with its icon
	@Test
	public void favouriteLine() throws Exception {
		BusStopBoardActivity b = open(1, "1路", null);
		waitFor("stops", () -> names(b).size() == 6);
		View collect = b.findViewById(R.id.activity_collect);
		assertEquals(R.drawable.unstored, icon(collect));
		tap(collect);
		assertEquals(R.drawable.stored, icon(collect));
		LineCollectEntity f = new LineCollectDao().queryByLine(1, 1).get(0);
		// The favourite records the line name, the end stop of the favourited direction and the
		// line's full direction list.
		assertEquals(Arrays.asList("1路", "东湖公园", "1,2"), Arrays.asList(f.getLineName(), f.getEndStopName(), f.getLineUpdown()));
		// Favourites are kept per direction, so direction 2 shows unstored and switching back
		// shows stored again.
		tap(find(b, "换向"));
		assertEquals(R.drawable.unstored, icon(collect));
		tap(find(b, "换向"));
		assertEquals(R.drawable.stored, icon(collect));
		tap(collect);
		assertEquals(R.drawable.unstored, icon(collect));
		// Tapping the star a second time removes the row as well as resetting the icon.
		assertEquals(0, new LineCollectDao().queryByLine(1, 1).size());
	}

	// the icon of a favourite line after the line cache was cleared
	@Test
	public void favouriteIconAfterClearCache() throws Exception {
		BusStopBoardActivity b = open(1, "1路", null);
		waitFor("stops", () -> names(b).size() == 6);
		tap(b.findViewById(R.id.activity_collect));
		back();
		// Opens the More tab and taps its remove-history entry before the board is reopened. The
		// favourite still has to show as stored afterwards.
		tap(main.findViewById(R.id.more_layout));
		tap(main.findViewById(R.id.more_rl_removeHistory));
		BusStopBoardActivity again = open(1, "1路", null);
		waitFor("stops", () -> names(again).size() == 6);
		assertEquals(R.drawable.stored, icon(again.findViewById(R.id.activity_collect)));
	}

	// share the line's current status text; nothing to share before the stops have loaded
	@Test
	public void shareStatus() throws Exception {
		// MainActivity is started before the server is stopped, because start() waits for the city
		// list to arrive. open() then reuses main instead of starting it again.
		start();
		BusServer.stop();
		try {
			BusStopBoardActivity none = open(1, "1路", null);
			tap(none.findViewById(R.id.activity_share));
			// With the server down the board has no stops, so tapping share must start no activity
			// at all.
			assertNull(shadowOf(none).getNextStartedActivity());
			back();
		} finally {
			// The server is restarted in finally, so a failed assertion cannot leave later steps,
			// or later tests, without a server.
			BusServer.start();
		}
		BusStopBoardActivity b = open(1, "1路", null);
		waitFor("stops", () -> names(b).size() == 6);
		tap(label(b, 2));
		waitFor("hint", () -> hint(b).equals("最近一辆车还差1站,大约4分钟"));
		tap(b.findViewById(R.id.activity_share));
		// Share starts a chooser. The actual send intent is carried in the chooser's EXTRA_INTENT,
		// and the status text is its EXTRA_TEXT.
		Intent send = shadowOf(b).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String s = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text ends in a 19-character run of digits, dashes, colons and spaces, followed by a
		// fixed suffix. Stripping that run and suffix with the regex leaves a string that stays
		// the same between runs.
		assertEquals("1路\n开往[东湖公园]方向\n首末班06:00-22:00\n距离[市政府]站 最近一辆车还差1站,大约4分钟\n截止时间为：", s.replaceAll("[-: 0-9]{19} 仅供参考$", ""));
	}

	private void start() {
		// Fixes the server clock so bus positions are the same on every run. Then it sets the
		// "UESD_3.1.2" preference before MainActivity is built.
		BusServer.setClock(BusServer.at("2024-05-06 08:00"));
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(c);
		main = c.get();
		// Waits for both the line button and CITYNO being 1, so later lookups run against city 1.
		waitFor("city", () -> main.findViewById(R.id.bus_line_bt) != null && PrefsUtil.getInt(main, "CITYNO") == 1);
	}

	private BusStopBoardActivity board(Intent i) {
		ActivityController<BusStopBoardActivity> c = Robolectric.buildActivity(BusStopBoardActivity.class, i).setup();
		// Inserts at index 0 so the newest board is the one back() closes, and leave() destroys it
		// before older ones.
		opened.add(0, c);
		return c.get();
	}

	private void back() {
		opened.remove(0).pause().stop().destroy();
	}

	private BusStopBoardActivity open(int lineNo, String title, Bundle more) {
		// Starts MainActivity lazily, so tests that go straight to a board still get the parent
		// activity and the city set up.
		if (main == null)
			start();
		Bundle e = new Bundle();
		e.putString("activity_title", title);
		e.putBoolean("activity_collect", true);
		e.putBoolean("activity_share", true);
		e.putBoolean("activity_table", true);
		e.putSerializable("lineNo", lineNo);
		// The extra keys are merged after the defaults, so a caller's Bundle can add stopName,
		// updown or updownStr, or replace any default.
		if (more != null)
			e.putAll(more);
		return board(new Intent(main, BusStopBoardActivity.class).putExtras(e));
	}

	private static void waitLong(String what, BooleanSupplier condition) {
		// Deadline of 20000 ms. waitFor is retried on each AssertionError until it passes or the
		// deadline has gone by, and then the last error is rethrown.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				waitFor(what, condition);
				return;
			} catch (AssertionError e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
	}

	private static ViewGroup layer(Activity b, int i) {
		// Child i of the ct view. Index 0 holds the bus markers and index 1 the row of stop cells.
		return (ViewGroup) ((ViewGroup) b.findViewById(R.id.ct)).getChildAt(i);
	}

	private static View label(Activity b, int i) {
		// Each stop cell in layer 1 wraps its label as child 0. That label carries the stop and
		// paint fields read by names() and colour().
		return ((ViewGroup) layer(b, 1).getChildAt(i)).getChildAt(0);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, so an inherited field would
		// throw NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static List<String> names(Activity b) {
		List<String> out = new ArrayList<String>();
		try {
			for (int i = 0; i < layer(b, 1).getChildCount(); i++)
				out.add(((cn.com.calrenia.model.StopEntity) field(label(b, i), "stop")).getName());
		} catch (Exception e) {
			// Reflection failures become an AssertionError. This lets names() run inside a
			// BooleanSupplier, which cannot throw checked exceptions, and lets waitFor and
			// waitLong treat the failure as not ready yet.
			throw new AssertionError(e);
		}
		return out;
	}

	private static int colour(Activity b, int i) throws Exception {
		// Compares the label paint's colour with the resolved green and orange resources and
		// returns the matching resource id, or 0 for any other colour.
		int c = ((android.graphics.Paint) field(label(b, i), "paint")).getColor();
		for (int id : new int[] { R.color.textColor_Green, R.color.textColor_Orange })
			if (b.getResources().getColor(id) == c)
				return id;
		return 0;
	}

	private static int spot(Activity b) {
		// Returns -1 unless exactly one bus marker is drawn. This makes conditions such as spot(b)
		// == 1 false while buses are missing or more than one is shown.
		if (layer(b, 0).getChildCount() != 1)
			return -1;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layer(b, 0).getChildAt(0).getLayoutParams();
		// The marker's centre x is divided by 75 to give a stop index. For example, leftMargin 100
		// and width 50 give (100 + 25) / 75 = 1.
		return (p.leftMargin + p.width / 2) / 75;
	}

	private static int icon(View v) {
		// Resolves the resource id the background drawable was created from, as Robolectric's
		// drawable shadow records it.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity b, int id) {
		return ((TextView) b.findViewById(id)).getText().toString();
	}

	private static String hint(Activity b) {
		return text(b, R.id.stopBoard_bt_busInfo);
	}

	private static List<String> others(Activity b) {
		return texts(b.findViewById(R.id.other_line_info));
	}

	private static View find(Activity b, String label) {
		List<View> out = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case. The
		// first match is returned, and no match makes get(0) throw.
		b.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) out, label, View.FIND_VIEWS_WITH_TEXT);
		return out.get(0);
	}
}
