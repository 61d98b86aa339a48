/*
 * Full-screen welcome guide: it builds one cropped ImageView for each guide image, puts them in a
 * pager with a rotate-down page effect, and gives only the last image a click handler.
 */
package cn.com.calrenia.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.calrenia.R;
import cn.com.calrenia.categories.viewpager.RotateDownPageTransformer;
import cn.com.calrenia.categories.viewpager.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends Activity {
	ViewPagerCompat pager;
	int[] guideImages = { R.drawable.wel1, R.drawable.wel2, R.drawable.wel3, R.drawable.wel4 };
	List<ImageView> guideViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags are set before setContentView, which Android
		// requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);

		initGuide();
		pager = (ViewPagerCompat) findViewById(R.id.welcome_viewpager);
		pager.setPageTransformer(true, new RotateDownPageTransformer());
		pager.setAdapter(new WelcomePagerAdapter(this));
		pager.setOnClickListener(new WelcomeEnterClickListener(this));
	}

	private void initGuide() {
		for (int image : guideImages) {
			ImageView v = new ImageView(getApplicationContext());
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setImageResource(image);
			guideViews.add(v);
			// The list reaches full length only on the final image, so with four images only the
			// fourth view gets the listener.
			if (guideViews.size() == guideImages.length) {
				guideViews.get(guideImages.length - 1).setOnClickListener(new WelcomeButtonClickListener(this));
			}
		}
	}
}
