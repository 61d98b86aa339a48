/*
 * Drives a first launch through splash, guide, terms dialog and main screen, using AppTest's
 * helpers to start each next activity, tap views and run the main looper. Each stage is drawn to a
 * 480x800 PNG and its visible texts are printed. A stage that never arrives fails through next or
 * waitFor.
 */
package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.calrenia.categories.viewpager.ViewPagerCompat;
import cn.com.calrenia.view.MainActivity;

/**
 * The start: does the host's part (the server replacement, a device location, the clock) and
 * runs the app from Splash, writing a PNG of each screen under target/start/ and printing its texts.
 * Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// placeDevice takes latitude first.
		placeDevice(30.2555, 120.1535);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		show("1-splash", splash.getWindow().getDecorView());
		// Advances the paused looper 3 s so the splash's delayed work runs before next looks for
		// the started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Activity guide = next(splash);
		show("2-guide", guide.getWindow().getDecorView());
		ViewPagerCompat pager = (ViewPagerCompat) guide.findViewById(R.id.welcome_viewpager);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// guideViews is private, so it is read by reflection, and the page at index 3 is tapped to
		// leave the guide.
		java.lang.reflect.Field pages = guide.getClass().getDeclaredField("guideViews");
		pages.setAccessible(true);
		tap(((java.util.List<View>) pages.get(guide)).get(3));

		final MainActivity main = next(guide);
		// The terms dialog is read only once the city name is filled, that is after the city list
		// has been handled.
		waitFor("the city list", () -> !cn.com.calrenia.application.AppConfig.getCityName().isEmpty());
		Dialog terms = ShadowDialog.getLatestDialog();
		show("3-terms", terms.getWindow().getDecorView());
		tap(terms.findViewById(R.id.service_yes));
		show("4-main", main.getWindow().getDecorView());
	}

	static void show(String name, View root) throws Exception {
		// Exact measure and layout let the tree draw to the bitmap without a window on screen.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/start");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + name + ": " + texts(root));
	}
}
