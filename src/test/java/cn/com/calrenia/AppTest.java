package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import busserver.BusServer;
import cn.com.calrenia.application.AppConfig;

/**
 * Base of the job tests: the server replacement runs on loopback, each test starts from a fresh
 * install (the app's static state is reset), and the helpers below run the main looper while the
 * app waits for the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	/**
	 * Started once for the whole class; tests that stop the server start it again in a finally
	 * block, so later tests still find it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		BusServer.start();
	}

	private final Resumed resumed = new Resumed();

	@Before
	public void freshInstall() throws Exception {
		// Registered before any activity is built in the test, so every resume and pause is
		// recorded in the list.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(resumed);
		// Drops the clock an earlier test fixed on the server.
		BusServer.setClock(null);
		// Static fields outlive a single test, so each one is put back to its first-launch value
		// here.
		setStatic("cn.com.calrenia.database.DatabaseHelper", "instance", null);
		setStatic("cn.com.calrenia.Splash", "sScheduleNavigation", true);
		setStatic("cn.com.calrenia.view.MainActivity", "firstLaunch", true);
		setStatic("cn.com.calrenia.view.BusFragment", "isFirstCreate", true);
		setStatic("cn.com.calrenia.json.CityManager", "currentCity", null);
		setStatic("cn.com.calrenia.application.AppConfig", "resumedActivities", 0);
		AppConfig.stopList.clear();
		AppConfig.busList.clear();
	}

	/**
	 * Pauses the screens the test left open, as leaving them would, so that no board's refresh timer
	 * asks the server during the next test, and lets the requests still under way finish here.
	 */
	@After
	public void drainRequests() throws Exception {
		// Iterates over a copy, because each pause calls onActivityPaused, which removes from the
		// list and would break an iterator over it.
		for (Activity a : new ArrayList<Activity>(resumed))
			new Instrumentation().callActivityOnPause(a);
		// Pausing alone leaves requests already sent still running; settle lets them finish before
		// the next test's reset.
		settle();
	}

	/** The activities resumed and not paused since. */
	private static class Resumed extends ArrayList<Activity> implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed(Activity a) { add(a); }
		public void onActivityPaused(Activity a) { remove(a); }
		public void onActivityCreated(Activity a, Bundle b) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	}

	/** Runs the main looper until no request to the server is under way and the last replies are handled. */
	public static void settle() throws Exception {
		Field f = Class.forName("cn.com.calrenia.task.RemoteCall").getDeclaredField("EXECUTOR");
		f.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		// Checks the queue as well as the active count, so a request that is queued but not yet
		// started still counts as under way.
		waitFor("the requests under way", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Replies are posted to the main looper, so it is run once more after the pool is empty.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only works on a static field; a null receiver is passed.
	 */
	static void setStatic(String cls, String name, Object value) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds; fails after 8 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Uses wall time, not the looper clock, because in paused mode idle() does not advance
		// time while the server answers on real threads.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// Runs what background threads posted before testing, so a reply that has already
			// arrived satisfies the condition on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// Polls every 20 ms, so an 8 s wait is at most about 400 rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A user's tap: the app drops taps within 800 ms of the last one, so the throttle is let pass. */
	public static void tap(View v) throws Exception {
		// With lastClickTime at 0 the gap since the "last" tap is far over 800 ms.
		setStatic("cn.com.calrenia.util.ClickThrottle", "lastClickTime", 0L);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger held at (x, y) on the view past the long-press timeout, then lifted; the throttle is let pass as in tap. */
	public static void longPress(View v, float x, float y) throws Exception {
		setStatic("cn.com.calrenia.util.ClickThrottle", "lastClickTime", 0L);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves the paused looper's clock past the long-press timeout, with 200 ms spare, so the
		// long-press callback fires before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// Same down time t as the press, so both events belong to one gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The server replacement answers the terms address with the terms page. */
	public static void assertTermsPage(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("text/html; charset=utf-8", c.getContentType());
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>服务条款</title>"));
	}

	/** Places the device at the given point, as the host's location provider would. */
	public static void placeDevice(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Each call takes the intent off the queue; a second call gives the next one started, or
		// null.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("no activity started from " + from);
		}
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The first view in the tree that shows the given text. */
	public static View byText(View root, String text) {
		// Whole-text match, searched depth first, parent before children.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byText(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Every text shown in the view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible is skipped together with all its children; empty texts are
		// skipped too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
