/*
 * Robolectric tests of the transfer planner on the Bus tab's Transfer sub-tab: picking start and
 * end stops through StopHistoryActivity, swapping and clearing them, the search checks, the plan
 * list and details, line-board links, saving, sharing and the saved-plans list. The helpers build
 * on one another: main opens the sub-tab, pick fills one field, search fills both and opens
 * RidePlanActivity, and detail opens the first plan, so each test reaches its screen through all
 * the earlier ones. Saved plans are kept through TransitCollectDao, and the tests read them from
 * AppConfig.transitFavorites after refreshCache reloads it.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.TransitCollectDao;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.RideDetailActivity;
import cn.com.calrenia.view.RidePlanActivity;
import cn.com.calrenia.view.StopHistoryActivity;

public class TransferJobsTest extends AppTest {
	/**
	 * Kept so savedPlans can pause and resume the same MainActivity.
	 */
	private ActivityController<MainActivity> ctl;

	private MainActivity main() throws Exception {
		// The accepted-terms flag keeps the terms dialog from covering the screen.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity m = ctl.get();
		tap(m.findViewById(R.id.bus_transfer_layout));
		// The More badge appearing shows the start-up notice load has finished before the test
		// goes on.
		waitFor("start-up notices", () -> m.findViewById(R.id.more_new).getVisibility() == View.VISIBLE);
		return m;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The first suggestion must equal the typed stop exactly, or the assertion fails; the search
	 * screen is returned so its title can be checked.
	 */
	private StopHistoryActivity pick(MainActivity m, int button, String stop) throws Exception {
		tap(m.findViewById(button));
		StopHistoryActivity s = next(m);
		((EditText) s.findViewById(R.id.custom_auto_complete_tv)).setText(stop);
		final ListView l = (ListView) s.findViewById(R.id.custom_auto_complete_listview);
		waitFor("stop names", () -> l.getChildCount() > 0);
		assertEquals(stop, texts(l.getChildAt(0)).get(0));
		l.performItemClick(l.getChildAt(0), 0, 0);
		// Picking is done once the search screen finishes itself.
		waitFor("the pick", () -> s.isFinishing());
		return s;
	}

	private RidePlanActivity search(MainActivity m, String start, String end) throws Exception {
		pick(m, R.id.search_transit_bt_startStation, start);
		pick(m, R.id.search_transit_bt_endStation, end);
		tap(m.findViewById(R.id.search_transit_ib_searchRide));
		// The plan query answers later, so the test waits until MainActivity has started the plan
		// list.
		waitFor("the plans", () -> shadowOf(m).peekNextStartedActivity() != null);
		return next(m);
	}

	private RideDetailActivity detail(MainActivity m, String start, String end) throws Exception {
		RidePlanActivity p = search(m, start, end);
		ListView l = (ListView) p.findViewById(R.id.ridePlan_lv);
		// Always opens the first plan in the list.
		l.performItemClick(l.getChildAt(0), 0, 0);
		return next(p);
	}

	private static List<Object> fields(MainActivity m) {
		// A four-item snapshot: start text, end text, and whether each clear button is visible, so
		// one equality checks the whole row.
		return Arrays.asList(text(m, R.id.search_transit_bt_startStation), text(m, R.id.search_transit_bt_endStation),
				m.findViewById(R.id.search_transit_im_startStop_clear).getVisibility() == View.VISIBLE,
				m.findViewById(R.id.search_transit_im_endStop_clear).getVisibility() == View.VISIBLE);
	}

	// transfer start and end: picked through the stop search and its history, cleared, swapped; a notice
	// broadcast keeps them, clearing the cache empties them
	@Test
	public void pickClearSwap() throws Exception {
		MainActivity m = main();
		assertEquals("起始站点搜索", text(pick(m, R.id.search_transit_bt_startStation, "东湖公园"), R.id.activity_title));
		// Only the filled field shows its clear button.
		assertEquals(Arrays.asList("东湖公园", "", true, false), fields(m));
		Thread.sleep(1000);
		assertEquals("终点站点搜索", text(pick(m, R.id.search_transit_bt_endStation, "火车站"), R.id.activity_title));
		// A swap moves both the texts and their clear buttons.
		tap(m.findViewById(R.id.search_transit_ib_changeSE));
		assertEquals(Arrays.asList("火车站", "东湖公园", true, true), fields(m));
		tap(m.findViewById(R.id.search_transit_im_startStop_clear));
		assertEquals(Arrays.asList("", "东湖公园", false, true), fields(m));
		// Swapping with an empty start moves the empty field to the end.
		tap(m.findViewById(R.id.search_transit_ib_changeSE));
		assertEquals(Arrays.asList("东湖公园", "", true, false), fields(m));
		tap(m.findViewById(R.id.search_transit_bt_endStation));
		StopHistoryActivity s = next(m);
		ListView history = (ListView) s.findViewById(R.id.bus_busstop_history_list);
		// The history is shared by the start and end searches, so both earlier picks appear here.
		waitFor("the history", () -> history.getChildCount() == 2);
		// The later pick comes first.
		assertEquals(Arrays.asList("火车站", "东湖公园"), texts(history));
		history.performItemClick(history.getChildAt(0), 0, 0);
		waitFor("the history pick", () -> s.isFinishing());
		assertEquals(Arrays.asList("东湖公园", "火车站", true, true), fields(m));
		// A notice broadcast leaves both stops as they were, while CLEARN_DATA empties them.
		m.sendBroadcast(new Intent("NOTICE_READ"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("东湖公园", "火车站", true, true), fields(m));
		m.sendBroadcast(new Intent("CLEARN_DATA"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(m, R.id.search_transit_bt_startStation) + text(m, R.id.search_transit_bt_endStation));
	}

	// transfer search: the checks (both empty, one empty, same stop), no plan, a plan found
	@Test
	public void transferSearch() throws Exception {
		MainActivity m = main();
		View go = m.findViewById(R.id.search_transit_ib_searchRide);
		// Checks run in a fixed order: both empty, end empty, start empty (after the swap), then
		// the same stop at both ends.
		tap(go);
		assertEquals("请输入起点站和终点站名称", ShadowToast.getTextOfLatestToast());
		pick(m, R.id.search_transit_bt_startStation, "火车站");
		tap(go);
		assertEquals("请输入终点站名称", ShadowToast.getTextOfLatestToast());
		tap(m.findViewById(R.id.search_transit_ib_changeSE));
		tap(go);
		assertEquals("请输入起点站名称", ShadowToast.getTextOfLatestToast());
		pick(m, R.id.search_transit_bt_startStation, "火车站");
		tap(go);
		assertEquals("您已经在这里了", ShadowToast.getTextOfLatestToast());
		pick(m, R.id.search_transit_bt_endStation, "高新区");
		tap(go);
		waitFor("no plan", () -> "没有换乘方案".equals(ShadowToast.getTextOfLatestToast()));
		// After a no-plan answer the button is enabled, so another search can start.
		assertTrue(go.isEnabled());
		RidePlanActivity p = search(m, "火车站", "南湖");
		assertEquals(Arrays.asList("换乘方案", "火车站", "南湖"), Arrays.asList(text(p, R.id.activity_title),
				text(p, R.id.ridePlan_tv_start), text(p, R.id.ridePlan_tv_end)));
	}

	// plans and plan details: the plan list, then a change plan's two legs
	@Test
	public void plansAndDetails() throws Exception {
		RidePlanActivity p = search(main(), "火车站", "南湖");
		ListView l = (ListView) p.findViewById(R.id.ridePlan_lv);
		// One plan row: its label, first line, an arrow and the second line.
		assertEquals(Arrays.asList("方案1", "1路", "→", "2路"), texts(l));
		l.performItemClick(l.getChildAt(0), 0, 0);
		RideDetailActivity d = next(p);
		// The first text is skipped; the rest trace the route: 2 stops on 1路 to 市政府, a change,
		// then 2 stops on 2路 to 南湖.
		assertEquals(Arrays.asList("方案详情", "1路", "2路", "火车站", "乘坐1路，经过2站，到达市政府", "换乘", "乘坐2路，经过2站，到达南湖", "到达终点"),
				texts(d.getWindow().getDecorView()).subList(1, 9));
	}

	// a leg opens its line's board at its boarding stop
	@Test
	public void legOpensBoard() throws Exception {
		RideDetailActivity d = detail(main(), "火车站", "南湖");
		// Each leg opens its line's board at the stop where that leg starts: 火车站 for 1路, 市政府 for
		// 2路.
		tap(d.findViewById(R.id.ridedetail_tv2));
		assertBoard(shadowOf(d).getNextStartedActivity(), "1路", 1, "火车站");
		tap(d.findViewById(R.id.ridedetail_tv3));
		assertBoard(shadowOf(d).getNextStartedActivity(), "2路", 2, "市政府");
	}

	private static void assertBoard(Intent i, String title, int lineNo, String stop) {
		assertEquals(BusStopBoardActivity.class.getName(), i.getComponent().getClassName());
		Bundle b = i.getExtras();
		// lineNo is read as a Serializable; the boxed Integer equals the autoboxed int in the
		// list.
		assertEquals(Arrays.asList(title, lineNo, 1, stop), Arrays.asList(b.getString("activity_title"),
				b.getSerializable("lineNo"), b.getInt("updown"), b.getString("stopName")));
	}

	// save or unsave a (direct) plan, with its icon
	@Test
	public void saveUnsavePlan() throws Exception {
		// This pair is a direct plan with one leg, so the saved end line name is the string
		// "null".
		View star = detail(main(), "火车站", "东湖公园").findViewById(R.id.activity_collect);
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		tap(star);
		assertEquals(R.drawable.stored, shadowOf(star.getBackground()).getCreatedFromResId());
		// refreshCache reloads the favourites from the table, so the check reads the stored state.
		new TransitCollectDao().refreshCache();
		TransitCollectEntity t = AppConfig.transitFavorites.get(0);
		assertEquals(Arrays.asList(1, "火车站", "东湖公园", "1路", "null"), Arrays.asList(AppConfig.transitFavorites.size(),
				t.getStartStop(), t.getEndStop(), t.getStartLineName(), t.getEndLineName()));
		tap(star);
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		new TransitCollectDao().refreshCache();
		assertTrue(AppConfig.transitFavorites.isEmpty());
	}

	// share a plan's text
	@Test
	public void sharePlanText() throws Exception {
		RideDetailActivity d = detail(main(), "火车站", "东湖公园");
		tap(d.findViewById(R.id.activity_share));
		String text = "火车站至东湖公园\n乘坐1路，经过5站，到达东湖公园，到达终点";
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, shadowOf(dlg).getMessage());
		tap(dlg.getButton(AlertDialog.BUTTON_POSITIVE));
		// The started intent carries the send intent under EXTRA_INTENT, as a chooser does.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// saved plans on the Transfer sub-tab: grouped by start and end, opened, deleted after confirming
	@Test
	@Config(qualifiers = "h1600dp")
	public void savedPlans() throws Exception {
		MainActivity m = main();
		tap(detail(m, "火车站", "南湖").findViewById(R.id.activity_collect));
		tap(detail(m, "火车站", "东湖公园").findViewById(R.id.activity_collect));
		// Pausing and resuming makes the Transfer tab reload its saved plans.
		ctl.pause().resume();
		ExpandableListView elv = (ExpandableListView) m.findViewById(R.id.search_elv_Transit);
		waitFor("two groups", () -> elv.getChildCount() == 2);
		// Rows go [group 0, group 1] to [group 0, child, group 1], so the second header is now at
		// position 2, and clicking it gives four rows.
		elv.performItemClick(elv.getChildAt(0), 0, 0);
		waitFor("first group open", () -> elv.getChildCount() == 3);
		elv.performItemClick(elv.getChildAt(2), 2, 0);
		waitFor("both open", () -> elv.getChildCount() == 4);
		List<String> change = Arrays.asList("火车站", "→", "南湖", "1路", "→", "2路"), direct = Arrays.asList("火车站", "→", "东湖公园", "1路");
		// Group order is not fixed, so the order is worked out from whether the first group holds
		// 南湖.
		List<String> first = texts(elv.getChildAt(0)).contains("南湖") ? change : direct, rest = first == change ? direct : change;
		List<String> all = new ArrayList<String>(first);
		all.addAll(rest);
		assertEquals(all, texts(elv));
		// The change plan's child is row 1 if its group is first, otherwise row 3.
		tap(elv.getChildAt(first == change ? 1 : 3).findViewById(R.id.elv_child));
		RideDetailActivity d = next(m);
		assertEquals(Arrays.asList("1路", "2路", "火车站", "乘坐1路，经过2站，到达市政府", "换乘", "乘坐2路，经过2站，到达南湖", "到达终点"),
				texts(d.getWindow().getDecorView()).subList(2, 9));
		assertEquals(R.drawable.stored, shadowOf(d.findViewById(R.id.activity_collect).getBackground()).getCreatedFromResId());
		// Long-pressing the first group's child opens nothing and asks to delete it, leaving only
		// the other plan.
		longPress(elv.getChildAt(1).findViewById(R.id.elv_child), 1, 1);
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除该收藏？", shadowOf(dlg).getMessage());
		tap(dlg.getButton(AlertDialog.BUTTON_POSITIVE));
		new TransitCollectDao().refreshCache();
		assertEquals(1, AppConfig.transitFavorites.size());
		waitFor("the other plan", () -> texts(elv).equals(rest));
	}
}
