/*
 * Robolectric tests of the app's start-up path: the 3-second splash and where it leads, the
 * reminder calls made at start-up against the in-process BusServer, the terms dialog, the bottom
 * tabs and Bus sub-tabs, the notice badge and banner, and the exit prompt. The tests drive real
 * activities on the paused main looper, so each step idles the looper or waits on a condition
 * before it asserts. The preference "UESD_3.1.2" decides the route: unset, the splash opens the
 * guide and MainActivity shows the terms dialog; set, both go straight to the main screen.
 * Preferences, the local reminder and notice tables and the server's reminder list carry over
 * between the steps of one test.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import busserver.BusServer;
import cn.com.calrenia.categories.viewpager.ViewPagerCompat;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.task.RemoteCall;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.WelcomeActivity;
import cn.com.calrenia.view.more.CityActivity;
import cn.com.calrenia.view.more.NoticeDetailsActivity;

public class StartJobsTest extends AppTest {

	/**
	 * Writes to the application's preference store, the same one the activities read through
	 * PrefsUtil, so it must run before the activity that reads it is built.
	 */
	private static void pref(String key, boolean value) {
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), key, value);
	}

	/**
	 * The caller's assignment picks T, so one helper serves both the guide route and the
	 * main-screen route.
	 */
	private static <T extends Activity> T afterSplash() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The two idles straddle the 3000 ms delay: 2900 ms proves nothing starts early, and the
		// extra 100 ms makes exactly 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		T next = next(splash);
		// The splash finishes itself once it moves on, so back from the next screen does not
		// return to it.
		assertTrue(splash.isFinishing());
		return next;
	}

	private static MainActivity main() {
		// Setting the accepted-terms flag first keeps the terms dialog from covering the screen.
		pref("UESD_3.1.2", true);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A title equal to the city name is taken as the sign that the city list has loaded; the
		// lambda reads main, hence the final local.
		waitFor("the city list", () -> "青禾市".equals(title(main)));
		return main;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.app_title)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Compares icons by the resource id the drawable was built from, which is how the tab
		// tests tell selected icons from unselected ones.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(Activity a, int id) {
		// An id missing from the current layout gives null, and isShown is false while any
		// ancestor is hidden, so a panel in a hidden tab counts as not shown.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	private static String addOnServer(String form) throws Exception {
		// The "result" field of the reply is used as the reminder's uuid, so a local row can be
		// matched with its server row.
		return new JSONObject(RemoteCall.post("ReminderClient/addReminder", form)).getString("result");
	}

	private static ReminderEntity reminder(String uuid, int city, int type, int flag) {
		ReminderEntity r = new ReminderEntity();
		r.uuid = uuid;
		r.setCityNo(city);
		r.setMessageType(type);
		r.setFlag(flag);
		// The row goes straight into the local table; the returned entity lets the test compare
		// uuids afterwards.
		new ReminderDao().insert(r);
		return r;
	}

	private static boolean onServer(String device) {
		for (Map<String, String> r : BusServer.reminders())
			if (r.get("deviceID").equals(device))
				return true;
		return false;
	}

	private static void back(Window.Callback a) {
		// Down and up are sent as a pair; Window.Callback lets the same helper press back on an
		// activity or on a dialog.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(View pager) {
		long t = SystemClock.uptimeMillis();
		for (int x = 300; x >= 20; x -= 40)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, x == 300 ? 0 : 2, x, 100, 0));
		// Ending the drag at x=20 lets the pager settle on the next page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// start: splash waits 3 s, a first run gets the four-page guide, a returning user the main screen
	@Test
	@SuppressWarnings("unchecked")
	public void splashRoutesToGuideOrMain() throws Exception {
		// Fresh preferences have no accepted-terms flag, so this is a first run and lands on the
		// guide.
		WelcomeActivity guide = afterSplash();
		assertTrue(PrefsUtil.getBoolean(guide, "NOTICE_ON"));
		ViewPagerCompat pager = (ViewPagerCompat) guide.findViewById(R.id.welcome_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Reflection reaches the private list of guide pages so the test can read their images and
		// rotation.
		java.lang.reflect.Field f = WelcomeActivity.class.getDeclaredField("guideViews");
		f.setAccessible(true);
		List<ImageView> pages = (List<ImageView>) f.get(guide);
		assertEquals(R.drawable.wel1, shadowOf(pages.get(0).getDrawable()).getCreatedFromResId());
		// A tap on the first page must start nothing; only the last page leads on.
		tap(pager);
		assertNull(shadowOf(guide).peekNextStartedActivity());
		for (int i = 1; i <= 3; i++) {
			swipe(pager);
			assertEquals(i, pager.getCurrentPage());
			// After each swipe the page just left has been turned by a negative rotation.
			assertTrue(pages.get(i - 1).getRotation() < 0);
		}
		// Tapping the fourth page closes the guide and opens the main screen.
		tap(pages.get(3));
		assertTrue(guide.isFinishing());
		assertTrue(next(guide) instanceof MainActivity);

		pref("UESD_3.1.2", true);
		assertTrue(afterSplash() instanceof MainActivity);
	}

	// start after the phone was turned on the splash: a later launch in the same process still moves on
	@Test
	public void splashAfterRotation() throws Exception {
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		// The landscape qualifier plus the configuration change recreate the splash during its
		// wait.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(c.get().getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		WelcomeActivity guide = next(c.get());
		back(guide);
		assertTrue(guide.isFinishing());
		// The flag is still unset, so the fresh splash routes to the guide again.
		assertTrue(afterSplash() instanceof WelcomeActivity);
	}

	// start-up calls: a first run clears this device's reminders on the server, a returning user syncs its reminders
	@Test
	public void startupClearsOrSyncsReminders() throws Exception {
		// Empties the server's reminders so only the rows added below exist.
		BusServer.reset();
		// The app reports this ANDROID_ID as its device id, so the first run clears dev0001's rows
		// and leaves dev0002's.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev0001");
		addOnServer("deviceID=dev0001&messageType=4");
		addOnServer("deviceID=dev0002&messageType=4");
		afterSplash();
		waitFor("the server clearing dev0001", () -> !onServer("dev0001"));
		assertTrue(onServer("dev0002"));

		PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "CITYNO", 1);
		// Local flag 1 against server flag 2: after the sync this row must read 2, while the
		// flag-1 row stays 1.
		ReminderEntity fired = reminder(addOnServer("deviceID=dev0001&messageType=4&flag=2"), 1, 4, 1);
		ReminderEntity kept = reminder(addOnServer("deviceID=dev0001&messageType=3&flag=1"), 1, 3, 1);
		// u-gone has no server row and drops out of city 1's list, and u-other-city belongs to
		// city 2, so city 1 ends with two rows, fired then kept.
		reminder("u-gone", 1, 3, 1);
		reminder("u-other-city", 2, 4, 1);
		pref("UESD_3.1.2", true);
		afterSplash();
		waitFor("the reminder states", () -> new ReminderDao().getAll().size() == 2);
		List<ReminderEntity> rows = new ReminderDao().getAll();
		assertEquals(fired.uuid, rows.get(0).uuid);
		assertEquals(2, rows.get(0).getFlag().intValue());
		assertEquals(kept.uuid, rows.get(1).uuid);
		assertEquals(1, rows.get(1).getFlag().intValue());
		// getAll follows the current CITYNO preference: switching to city 2 lists only
		// u-other-city.
		PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "CITYNO", 2);
		assertEquals(1, new ReminderDao().getAll().size());
	}

	// terms: the agreement, loaded from the server replacement, shows until accepted; back only toasts, "no" leaves the app, "yes" stores the flag
	@Test
	public void termsDialogUntilAccepted() throws Exception {
		// No accepted-terms flag is set, so creating the activity opens the terms dialog.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals("[服务条款, 同意, 不同意]", texts(terms.getWindow().getDecorView()).toString());
		String url = shadowOf((WebView) terms.findViewById(R.id.dio_service)).getLastLoadedUrl();
		assertEquals(main.getString(R.string.terms_url), url);
		assertTermsPage(url);
		// Back on the dialog only toasts; the dialog stays up.
		back(terms);
		assertEquals("请接受条款", ShadowToast.getTextOfLatestToast());
		assertTrue(terms.isShowing());
		// The decline button is checked by its listener's class name and is not tapped.
		assertEquals("AgreementDeclineListener",
				shadowOf((View) terms.findViewById(R.id.service_no)).getOnClickListener().getClass().getSimpleName());
		tap(terms.findViewById(R.id.service_yes));
		assertFalse(terms.isShowing());
		assertTrue(PrefsUtil.getBoolean(main, "UESD_3.1.2"));
		// With the flag stored, a second MainActivity opens no dialog, so the latest dialog is
		// still the old one.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(terms, ShadowDialog.getLatestDialog());
	}

	// tabs: each bottom tab sets its title and selected icon (a Bus tab shown again listens for notices once); the
	// Bus tab's sub-tabs show their panel
	@Test
	public void tabsAndBusSubTabs() throws Exception {
		MainActivity main = main();
		// The arrays run in parallel by tab: 0 Bus, 1 Around, 2 reminders, 3 More; icons[0] holds
		// unselected icons, icons[1] selected ones.
		int[] tabs = { R.id.bus_layout, R.id.arroud_layout, R.id.favorites_layout, R.id.more_layout };
		int[] images = { R.id.bus_image, R.id.arroud_image, R.id.reminder_image, R.id.more_image };
		int[][] icons = { { R.drawable.chax, R.drawable.zhoubian, R.drawable.tixing, R.drawable.gengduo_n },
				{ R.drawable.chax1, R.drawable.zhoubian1, R.drawable.tixing1, R.drawable.gengduo_p } };
		String[] titles = { "青禾市", "青禾市", "提醒", "更多" };
		// The order 1, 2, 3, 0 ends on Bus, so the Bus tab is shown a second time.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			tap(main.findViewById(tabs[t]));
			assertEquals(titles[t], title(main));
			for (int i = 0; i < 4; i++)
				assertEquals(icons[i == t ? 1 : 0][i], icon(main, images[i]));
			assertEquals(t == 1, shown(main, R.id.around_map));
			tap(main.findViewById(R.id.app_title));
			// Tapping the title starts an activity only on the Bus tab; peek does not consume it,
			// so the CityActivity start is checked and taken after the loop.
			assertEquals(t == 0, shadowOf(main).peekNextStartedActivity() != null);
		}
		assertEquals(CityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int[] subTabs = { R.id.bus_busstop_layout, R.id.bus_line_layout, R.id.bus_transfer_layout };
		int[] panels = { R.id.bus_stop_bt, R.id.bus_line_bt, R.id.search_transit_ib_searchRide };
		assertTrue(shown(main, R.id.bus_line_bt));
		// After the Bus tab is shown twice, exactly one notice receiver must be registered.
		assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver.getClass().getSimpleName().equals("BusFragmentNoticeReceiver")).count());
		// Sub-tab order 0, 2, 1 leaves the line panel showing, as at start; each tap shows only
		// its own panel.
		for (int t : new int[] { 0, 2, 1 }) {
			tap(main.findViewById(subTabs[t]));
			for (int i = 0; i < 3; i++)
				assertEquals(i == t, shown(main, panels[i]));
		}
	}

	// tabs after the phone is turned: a new Bus tab still builds its sub-tabs and banner
	@Test
	public void tabsAfterRotation() throws Exception {
		pref("NOTICE_ON", true);
		pref("UESD_3.1.2", true);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The banner must be up before the turn, so the rebuilt Bus tab is tested against a known
		// state.
		waitFor("the notices", () -> shown(main, R.id.search_rl_nitice));
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(main.getResources().getConfiguration()));
		// Switching away and back makes the Bus tab be built again in landscape.
		tap(main.findViewById(R.id.arroud_layout));
		tap(main.findViewById(R.id.bus_layout));
		assertTrue(shown(main, R.id.search_rl_nitice));
		tap(main.findViewById(R.id.bus_transfer_layout));
		assertTrue(shown(main, R.id.search_transit_ib_searchRide));
	}

	// new notices: after the city list the notices arrive, the More badge and the Bus-tab banner show; a closed
	// banner stays closed on the next launch
	@Test
	public void newNoticesBadgeAndBanner() throws Exception {
		// NOTICE_ON must be true for the banner to appear.
		pref("NOTICE_ON", true);
		MainActivity main = main();
		waitFor("the notices", () -> shown(main, R.id.search_rl_nitice));
		assertTrue(shown(main, R.id.more_new));
		assertEquals("系统维护通知", ((TextView) main.findViewById(R.id.search_tv_notice_title)).getText().toString());
		assertEquals(4, new NoticeDao().queryAll().size());
		assertEquals("2024-06-10 22:00", PrefsUtil.getString(main, "NOTICE_TIME"));
		assertEquals("2024-06-01 08:00", PrefsUtil.getString(main, "NOTICE_TIME_1"));
		tap(main.findViewById(R.id.search_tv_notice_title));
		NoticeDetailsActivity details = next(main);
		waitFor("the notice text", () -> texts(details.getWindow().getDecorView()).contains("6月10日22:00至24:00系统维护，期间实时信息暂停更新。"));
		assertTrue(texts(details.getWindow().getDecorView()).contains("系统维护通知"));
		// Closing the banner also clears NOTICE_ON, and the next launch keeps it cleared.
		tap(main.findViewById(R.id.search_ib_close));
		assertFalse(shown(main, R.id.search_rl_nitice));
		assertFalse(PrefsUtil.getBoolean(main, "NOTICE_ON"));
		tap(main.findViewById(R.id.more_layout));
		assertTrue(shown(main, R.id.more_iv_new));
		assertTrue(afterSplash() instanceof MainActivity);
		assertFalse(PrefsUtil.getBoolean(main, "NOTICE_ON"));
		settle();

		// With every notice marked read, a new launch shows no banner or badge, though the banner
		// title still holds the latest notice.
		new NoticeDao().markAllRead(new NoticeDao().queryAll());
		pref("NOTICE_ON", true);
		MainActivity again = main();
		waitFor("no new notices", () -> !shown(again, R.id.search_rl_nitice));
		assertEquals("系统维护通知", ((TextView) again.findViewById(R.id.search_tv_notice_title)).getText().toString());
		assertFalse(shown(again, R.id.more_new));
	}

	// exit: back asks before leaving, with the stronger message while an alighting reminder is tracking
	@Test
	public void backAsksBeforeExit() throws Exception {
		MainActivity main = main();
		back(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提醒", shadowOf(ask).getTitle());
		assertEquals("是否退出程序", shadowOf(ask).getMessage());
		assertEquals("确定", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button only dismisses the prompt; the activity keeps running.
		tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());
		// A type-2, flag-1 reminder row for city 1 is enough to switch the prompt to the stronger
		// message.
		reminder("u-down", 1, 2, 1);
		back(main);
		assertEquals("存在定位，是否退出程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
