/*
 * Drives the app's more tab end to end under Robolectric: each test launches MainActivity through
 * more(), waits for the city to load, taps into the tab, then opens sub-screens, dialogs and lists
 * and checks labels, toasts, preferences, database rows and the local BusServer's records.
 * Sub-screens are reached by taking the intent a tapped row recorded and building that activity by
 * hand, because Robolectric records started activities instead of running them. The fields mc and
 * main are set by more(), so every test calls it first. The dialog helpers clear a static click
 * throttle before reading the latest dialog.
 */
package cn.com.calrenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import busserver.BusServer;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.categories.viewpager.ViewPagerCompat;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.database.StopDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.MainActivity;

public class MoreJobsTest extends AppTest {
	/**
	 * Kept so tests can drive main's lifecycle, for example pause and resume to make the tab
	 * re-read stored values.
	 */
	private ActivityController<MainActivity> mc;
	private MainActivity main;

	private void more() throws Exception {
		// Stored before the activity is built so that its setup already sees the flag.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "UESD_3.1.2", true);
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		// The tab is tapped only once AppConfig reports a non-empty city name, since several tests
		// read city-dependent labels and notices right after.
		waitFor("the city list", () -> !AppConfig.getCityName().isEmpty());
		tap(main.findViewById(R.id.more_layout));
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> ActivityController<T> open(Activity from, View row) throws Exception {
		tap(row);
		android.content.Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/**
	 * Returns only the activity, so the caller cannot drive its lifecycle; tests that need pause
	 * or resume call the two-argument form.
	 */
	private Activity open(int row) throws Exception {
		return open(main, main.findViewById(row)).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		// Zeroing the throttle's last click time lets the next tap on the dialog pass even when it
		// follows right after the tap that opened it.
		setThrottle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void setThrottle() {
		try {
			setStatic("cn.com.calrenia.util.ClickThrottle", "lastClickTime", 0L);
		} catch (Exception e) {
			// Turns the checked reflection failure into an AssertionError so helpers without a
			// throws clause can still fail the test.
			throw new AssertionError(e);
		}
	}

	private static void confirm(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts to the main looper, such as the row
		// delete and list refresh, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> titles() {
		// Reads straight from NoticeDao in its query order, so assertions check stored notices
		// rather than the list's rows.
		List<String> out = new ArrayList<String>();
		for (NoticeEntity n : new NoticeDao().queryAll())
			out.add(n.getTitle());
		return out;
	}

	private static int icon(ListView list, int row) {
		// Gives the resource id the row's notice_image background was created from; getChildAt
		// only reaches rows that are currently laid out.
		return shadowOf(list.getChildAt(row).findViewById(R.id.notice_image).getBackground()).getCreatedFromResId();
	}

	private static void touch(View v, int action, float y, long at) {
		// Down time is 0 and event time is at, x is fixed at 100 and meta state is 0, so a gesture
		// is a series of calls that vary only y and time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, at, action, 100, y, 0));
	}

	// city: list, pull to refresh, reload, carrier check, pick; title, label and notices follow
	@Test
	public void switchCity() throws Exception {
		more();
		Activity city = open(R.id.more_rl_changeCity);
		ListView list = (ListView) city.findViewById(R.id.city_list);
		// The adapter shows four rows while three city names are checked; after the pull the DAO
		// holds three cities and the adapter still counts four.
		waitFor("the cities", () -> list.getAdapter().getCount() == 4);
		assertTrue(texts(list).containsAll(Arrays.asList("白沙镇(测试)", "青禾市", "临川市")));
		CityDao cities = new CityDao();
		// Emptying the table first means the wait below can only pass once the pull has refilled
		// it.
		cities.clear();
		// A pull-down gesture: down at y 10, sixteen moves from 40 to 640 in steps of 40 with the
		// time equal to y, and up at 640 at time 700.
		touch(list, MotionEvent.ACTION_DOWN, 10, 0);
		for (int y = 40; y <= 640; y += 40)
			touch(list, MotionEvent.ACTION_MOVE, y, y);
		touch(list, MotionEvent.ACTION_UP, 640, 700);
		waitFor("the pulled cities", () -> cities.queryAll().size() == 3 && list.getAdapter().getCount() == 4);
		CityEntity gone = new CityEntity();
		gone.no = 9;
		gone.cityName = "旧城";
		gone.mobile = 7;
		gone.isTest = 0;
		// An extra row with no 9 is inserted so the reload can be seen replacing the table: the
		// wait needs three rows and no row with id 9.
		cities.insert(gone);
		tap(city.findViewById(R.id.re_getcity));
		waitFor("the reloaded cities", () -> cities.queryAll().size() == 3 && cities.queryById(9) == null);
		// With this SIM operator, the row at position 1 is refused with a toast and the activity
		// stays open, while position 3 is accepted.
		shadowOf((TelephonyManager) city.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
		shadowOf(list).performItemClick(1);
		assertEquals("所选城市运营商不支持,请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		shadowOf(list).performItemClick(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(city.isFinishing());
		// The pick stores city number 2 and updates the title at once; the tab's city label only
		// changes after the pause and resume.
		assertEquals(2, PrefsUtil.getInt(main, "CITYNO"));
		assertEquals("临川市", text(main, R.id.app_title));
		mc.pause().resume();
		assertEquals("临川市", text(main, R.id.more_tv_changeCity_cityName));
		// The new city's notice must arrive and the old city's notice must be gone from the table.
		waitFor("the new city's notice", () -> titles().contains("101路站点更名"));
		assertFalse(titles().contains("1路临时调整"));
	}

	// refresh interval: the dialog stores SPEED, the label shows it, the board period follows
	@Test
	public void refreshInterval() throws Exception {
		more();
		// The default label matches checked item 0; picking item 2 stores the index 2 in SPEED,
		// and AppConfig then gives 30000 ms.
		assertEquals("10秒", text(main, R.id.set_tv_flush));
		tap(main.findViewById(R.id.more_rl_set));
		AlertDialog d = dialog();
		assertEquals(0, d.getListView().getCheckedItemPosition());
		shadowOf(d).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals("30秒", text(main, R.id.set_tv_flush));
		assertEquals(2, PrefsUtil.getInt(main, "SPEED"));
		assertEquals(30000L, AppConfig.getRefreshInterval());
	}

	// notices: list with unread marks, a notice's text fetched, stored and marked read
	@Test
	public void readNotice() throws Exception {
		more();
		// The unread badge turning visible is the sign that the notices have been fetched.
		waitFor("the notices", () -> main.findViewById(R.id.more_new).getVisibility() == View.VISIBLE);
		ActivityController<Activity> nc = open(main, main.findViewById(R.id.more_rl_notice));
		ListView list = (ListView) nc.get().findViewById(R.id.notice_list);
		assertEquals(Arrays.asList("返回", "公告资讯", "系统维护通知", "2024-06-10 22:00", "2路延长运营时间", "2024-06-01 08:00",
				"1路临时调整", "2024-05-20 08:00", "掌上公交上线公告", "2024-03-01 09:00", "清空公告"),
				texts(nc.get().getWindow().getDecorView()));
		// Rows are laid out newest first, so row 0 is the maintenance notice, stored under id 2 as
		// the later assertion shows.
		assertEquals(R.drawable.unread, icon(list, 0));
		shadowOf(list).performItemClick(0);
		Activity details = next(nc.get());
		waitFor("the notice text", () -> text(details, R.id.notice_details).length() > 0);
		assertEquals(Arrays.asList("返回", "系统维护通知", "6月10日22:00至24:00系统维护，期间实时信息暂停更新。"),
				texts(details.getWindow().getDecorView()));
		assertEquals("6月10日22:00至24:00系统维护，期间实时信息暂停更新。", new NoticeDao().queryById(2).getContent());
		// The icons only change after pause and resume re-read the table; row 1, not opened, stays
		// unread.
		nc.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.readed, icon(list, 0));
		assertEquals(R.drawable.unread, icon(list, 1));
	}

	// delete one notice (long press) and all notices after the confirmation; the empty message
	@Test
	public void deleteNotices() throws Exception {
		more();
		waitFor("the notices", () -> main.findViewById(R.id.more_new).getVisibility() == View.VISIBLE);
		Activity n = open(R.id.more_rl_notice);
		ListView list = (ListView) n.findViewById(R.id.notice_list);
		View row = list.getChildAt(1);
		// Long-presses 5 px below the top of the second row, at x 50.
		longPress(list, 50, row.getTop() + 5);
		AlertDialog d = dialog();
		assertEquals("是否确认删除该公告？", shadowOf(d).getMessage());
		confirm(d);
		assertEquals(Arrays.asList("系统维护通知", "1路临时调整", "掌上公交上线公告"), titles());
		assertNull(byText(list, "2路延长运营时间"));
		tap(n.findViewById(R.id.notice_bt));
		d = dialog();
		assertEquals("是否删除全部公告？", shadowOf(d).getMessage());
		confirm(d);
		assertTrue(titles().isEmpty());
		assertEquals("暂无新的公告信息", text(n, R.id.notice_msg));
		// Once the table is empty, the badge on the tab is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.more_new).getVisibility());
	}

	// share the app's text
	@Test
	public void shareApp() throws Exception {
		more();
		tap(main.findViewById(R.id.more_rl_share));
		// The share text comes back as the message of the latest dialog.
		assertEquals("实时公交，查询车辆实时信息，合理安排出行时间，等车不再烦恼。点击下载：http://www.citytransit.example/download",
				shadowOf(dialog()).getMessage());
	}

	// feedback: the empty checks, the send, the thanks
	@Test
	public void feedback() throws Exception {
		more();
		Activity a = open(R.id.more_rl_advice);
		View send = byText(a.getWindow().getDecorView(), "提交");
		// Content is checked before contact, so the first empty tap reports the content and the
		// second the contact.
		tap(send);
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.advice_et_content)).setText("站牌字太小");
		tap(send);
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.advice_et_contact)).setText("13800000000");
		tap(send);
		assertEquals("发送中……", ShadowToast.getTextOfLatestToast());
		waitFor("the thanks", () -> "非常感谢您给我们提供宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
		// The content field is cleared only after the thanks toast.
		assertEquals("", text(a, R.id.advice_et_content));
		List<Map<String, String>> reports = BusServer.reports();
		// The newest report on the server is the one this send produced.
		Map<String, String> r = reports.get(reports.size() - 1);
		assertEquals("站牌字太小", r.get("text"));
		assertEquals("13800000000", r.get("contact"));
		assertTrue(r.get("info").startsWith("1_2_1.0_"));
	}

	// clear the cache, with its message
	@Test
	public void clearCache() throws Exception {
		more();
		StopEntity stop = new StopEntity();
		stop.no = 1001;
		stop.name = "火车站";
		stop.serial = 1;
		stop.cityNo = 1;
		stop.lineNo = 1;
		stop.upDown = 1;
		new StopDao().insert(stop);
		assertEquals(1, new StopDao().queryByLine(1, 1).size());
		tap(main.findViewById(R.id.more_rl_removeHistory));
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new StopDao().queryByLine(1, 1).isEmpty());
	}

	// update check and the version label
	@Test
	public void checkUpdate() throws Exception {
		more();
		assertEquals("V 1.0", text(main, R.id.more_tv_upDate));
		tap(main.findViewById(R.id.more_rl_upDate));
		// The toast appears at once, while the dialog only after the server answers, hence the
		// wait.
		assertEquals("检查更新", ShadowToast.getTextOfLatestToast());
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle());
		assertEquals("新版本：1.1\n下载地址：http://127.0.0.1:18080/bus/calrenia-1.1.apk", shadowOf(d).getMessage());
	}

	// terms page from the server replacement, help pages, about page with the city's provider
	@Test
	public void termsHelpAbout() throws Exception {
		more();
		Activity s = open(R.id.more_rl_service);
		assertEquals("服务条款", text(s, R.id.activity_title));
		String url = shadowOf((WebView) s.findViewById(R.id.wv_service)).getLastLoadedUrl();
		// The web view must have loaded exactly the URL from the terms_url string resource.
		assertEquals(s.getString(R.string.terms_url), url);
		assertTermsPage(url);
		Activity h = open(R.id.more_rl_userHelp);
		ViewPagerCompat pager = (ViewPagerCompat) h.findViewById(R.id.id_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// A fake drag of -300 px moves toward the next page; idling one second lets the pager
		// settle on page 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-300);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
		Activity about = open(R.id.more_rl_aboutUs);
		assertEquals(Arrays.asList("返回", "关于我们", "掌上公交", "青禾公交集团"), texts(about.getWindow().getDecorView()));
	}
}
