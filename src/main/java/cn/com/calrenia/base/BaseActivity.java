/*
 * Base class for titled pages. onCreate hides the window title, inflates the subclass's layoutId,
 * keeps the launching Intent, configures the shared title bar from its extras and then hands over
 * to initContent. Subclasses must set layoutId before super.onCreate runs, which means in their
 * constructor.
 */
package cn.com.calrenia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.calrenia.R;

/**
 * 带标题栏页面的基类。子类在构造方法中设置 layoutId；onCreate 加载该布局，
 * 按启动参数填写标题栏，再调用 initContent()。
 * <p>
 * 标题栏参数：activity_title（标题文字），activity_collect、activity_share、
 * activity_table、activity_text（为 true 时显示对应按钮，否则隐藏）。
 * 返回按钮在布局中以 android:onClick="onBack" 绑定。
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 页面布局，子类必须在构造方法中赋值。
	 */
	protected int layoutId;

	/**
	 * 启动本页面的 Intent，在 initContent() 之前赋值。
	 */
	public Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		// Stored before initTitleBar and initContent, since both read it.
		intent = getIntent();
		initTitleBar();
		initContent();
	}

	/**
	 * 初始化页面内容，在布局加载和标题栏设置之后调用。
	 */
	public abstract void initContent();

	/**
	 * 标题栏返回按钮。
	 */
	public void onBack(View v) {
		finish();
	}

	private void initTitleBar() {
		Bundle extras = intent == null ? null : intent.getExtras();
		// With no extras, the title bar keeps its layout defaults and no button is hidden.
		if (extras == null) {
			return;
		}
		TextView titleView = (TextView) findViewById(R.id.activity_title);
		// The null checks let a layout leave out any of the title bar views.
		if (titleView != null) {
			titleView.setText(extras.getString("activity_title"));
		}
		// A missing key reads as false, so every button not asked for is hidden.
		showButton(R.id.activity_collect, extras.getBoolean("activity_collect"));
		showButton(R.id.activity_share, extras.getBoolean("activity_share"));
		showButton(R.id.activity_table, extras.getBoolean("activity_table"));
		showButton(R.id.activity_text, extras.getBoolean("activity_text"));
	}

	private void showButton(int id, boolean shown) {
		View button = findViewById(id);
		if (button != null) {
			// GONE is used instead of INVISIBLE, so hidden buttons take up no space.
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
