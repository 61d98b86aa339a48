/*
 * Hosts the main screen: a four-tab bottom menu whose content area shows one fragment at a time,
 * under a title that opens the city picker while the first tab is shown. onCreate sets the layout,
 * starts the location client held by the application object, initializes the map SDK, wires the
 * views, shows tab 0, may show the terms dialog, registers a receiver for four broadcast actions
 * and requests the city list; onDestroy unregisters the receiver and stops location. Every tab
 * change goes through showTab, which removes existing tab fragments, resets all tab icons and adds
 * a fresh fragment in one transaction. The back key opens an exit confirmation dialog.
 */
package cn.com.calrenia.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.callback.NoticeTipCallBack;
import cn.com.calrenia.categories.BusStopAutoCompleteView;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service2.PushService;
import cn.com.calrenia.task.CityListTaskSubmitter;
import cn.com.calrenia.task.NoticeTaskSubmitter;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.Logger;
import cn.com.calrenia.util.PrefsUtil;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.wbtech.ums.a_2;

import java.util.List;
import java.util.UUID;

// 因为需要使用WebView所以添加了此标签
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives this activity; it starts true and
     * onConfigurationChanged sets it false, and nothing in this class sets it back.
     */
    public static boolean firstLaunch = true;
	NoticeDao noticeDao;
	List<NoticeEntity> notices;
	TextView titleView;

	// 四个按钮
	private View busLayout;
	private View arroudLayout;
	
	private ImageButton aroundMapButton;
	private View favoritesLayout;
	private View moreLayout;
	// 四个按钮中的图片
	private ImageView busImage;
	private ImageView arroudImage;
	private ImageView reminderImage;
	private ImageView moreImage;
	// 新消息图标
	ImageView moreNewImage;

	// 四个页面类
	private BusFragment busFragment;
	private ArroudFragment arroudFragment;
	private RemindersFragment remindersFragment;
	private SettingFragment settingFragment;

	private LocationClient locationClient;

	private FragmentManager fragmentManager;
	
	ReminderDao reminderDao = new ReminderDao();
	/**
	 * Built with this activity and registered for four actions in onCreate; onDestroy unregisters
	 * it.
	 */
	private BroadcastReceiver receiver = new MainBroadcastReceiver(this);
	private NoticeTaskSubmitter noticeRequest = new NoticeTaskSubmitter(); // 服务器访问公告信息
	private CityListTaskSubmitter cityRequest = new CityListTaskSubmitter(); // 服务器访问获取城市列表


	/**
	 * Each view is looked up in the whole activity hierarchy and is absent when the fragment that
	 * holds it is not attached, so every lookup is null-checked and only the fields present on
	 * screen are cleared.
	 */
	final void clearSearchInputs() {
		// 清空查公交线路中输入框
		Button lineButton = (Button) findViewById(R.id.bus_line_bt);
		if (lineButton != null)
			lineButton.setText("");

		// 清空查公交站点中输入框
		BusStopAutoCompleteView viewAutoCompleteTextView = (BusStopAutoCompleteView) findViewById(R.id.bus_busstop_search);
		if (viewAutoCompleteTextView != null)
			viewAutoCompleteTextView.clearSearchText();

		// 清空换乘搜索界面输入框
		Button startStationButton = (Button) findViewById(R.id.search_transit_bt_startStation);
		if (startStationButton != null)
			startStationButton.setText("");
		Button endStationButton = (Button) findViewById(R.id.search_transit_bt_endStation);
		if (endStationButton != null)
			endStationButton.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// ShareSDK
		cn.sharesdk.framework.f.a(this);
		// 启动定位服务
		locationClient = ((BusApplication) getApplication()).locationClient;
		// The client belongs to the application object, but this activity stops it in onDestroy if
		// it is still running.
		locationClient.start();
			
		fragmentManager = getSupportFragmentManager();
		// Runs before showTab adds the first fragment, so the map SDK is initialized before any
		// tab content is created.
		SDKInitializer.initialize(getApplicationContext());		
		// 初始化视图
		initViews();
		// 展示公交界面
		showTab(0);
		//显示并设置用户协议，规范的使用APP应用。
		showServiceAgreement();

		// The action strings must match the ones the senders broadcast exactly; the receiver stays
		// registered until onDestroy.
		IntentFilter i = new IntentFilter();
		i.addAction("CHANGE_CITY"); // 切换城市广播
		i.addAction("CLEARN_DATA"); // 切换或更新广播
		i.addAction("NOTICE_READ"); // 公告处理广播
		i.addAction("NOTICE_NOREAD");// 公告处理广播
		registerReceiver(receiver, i); // 注册广播

		// 获取各城市信息
		requestCities();

		// 分析系统,用户统计
		a_2.a(AppConfig.serverUrl);
		a_2.d(this);
		a_2.a(this);
		a_2.a(this, 0);
		a_2.h(this);
	}
	//读取设备id，存储偏好设置中，便于使用。
	private void saveDeviceId() {
		// Keeps one id under deviceID in the ReminderPushService preferences, then starts the push
		// service.
		SharedPreferences.Editor editor = getSharedPreferences(
				"ReminderPushService", MODE_PRIVATE).edit();
		String udid = com.wbtech.ums.common.a.h(this);
		// The returned id is kept only when it is neither "unknown" in any letter case nor
		// contains the run 000000; otherwise a random fallback is written only if no id is stored
		// yet, so an earlier fallback stays the same across the repeated calls.
		if (!udid.equalsIgnoreCase("unknown") && !udid.contains("000000")) {
			editor.putString("deviceID", udid);
		} else if (getSharedPreferences("ReminderPushService", MODE_PRIVATE).getString(
				"deviceID", "") == null
				|| getSharedPreferences("ReminderPushService", MODE_PRIVATE).getString(
						"deviceID", "").equals("")) {
			UUID udIdString = UUID.randomUUID();
			// A UUID string has the 8-4-4-4-12 hex form, so the first 16 characters keep three
			// groups with their hyphens, e.g. 1b4e28ba-2fa1-11.
			String deviceID = udIdString.toString().substring(0, 16);
			editor.putString("deviceID", deviceID);
		}
		// commit writes synchronously, so the id is stored before PushService.requestStart runs.
		editor.commit();
		// 启动推送服务
		PushService.requestStart(this);
	}

	/**
	 * This runs on every focus change, gained or lost, so the id check and PushService.requestStart
	 * repeat many times while the activity lives.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 读取设备id，存储偏好设置中
		saveDeviceId();

		super.onWindowFocusChanged(hasFocus);
	}
	//显示用户协议的内容
	private void showServiceAgreement() {
		// The dialog is built whenever this stored flag is false, so it appears on each launch
		// until the flag is set.
		boolean isDisplay = PrefsUtil.getBoolean(this, "UESD_3.1.2");
		if (isDisplay == false) {// 如果为false表示没有打开过
			AlertDialog alert = new AlertDialog.Builder(this).create();
			// show() comes before getWindow().setContentView so the dialog window exists and the
			// custom layout replaces the default content; the buttons are then found in that
			// window, not in the activity.
			alert.show();
			// Tapping outside cannot dismiss it; the back key is handled by TermsKeyListener
			// instead.
			alert.setCanceledOnTouchOutside(false);
			Window window = alert.getWindow();
			// 设置对话框布局
			window.setContentView(R.layout.service_alertdialog);

			// 设置alertdialog显示内容
			WebView mWebView = (WebView) window.findViewById(R.id.dio_service);
			WebSettings webSettings = mWebView.getSettings();
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The terms page is loaded with JavaScript on, which is why the class suppresses the
			// SetJavaScriptEnabled lint warning.
			webSettings.setJavaScriptEnabled(true);
			mWebView.loadUrl(getString(R.string.terms_url));
			// 设置“是”监听
			Button serviceYesBtn = (Button) window
					.findViewById(R.id.service_yes);
			serviceYesBtn.setOnClickListener(new AgreementConfirmListener(
					this, alert));

			// 设置“否”监听
			Button serviceNoBtn = (Button) window.findViewById(R.id.service_no);
			serviceNoBtn.setOnClickListener(new AgreementDeclineListener(this));
			// 设置返回键监听
			alert.setOnKeyListener(new TermsKeyListener(this));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 标题
		titleView = (TextView) findViewById(R.id.app_title);
		// 菜单按钮
		busLayout = findViewById(R.id.bus_layout);
		arroudLayout = findViewById(R.id.arroud_layout);
		
		aroundMapButton = (ImageButton)findViewById(R.id.around_map);
		
		favoritesLayout = findViewById(R.id.favorites_layout);
		moreLayout = findViewById(R.id.more_layout);
		// 菜单图片
		busImage = (ImageView) findViewById(R.id.bus_image);
		arroudImage = (ImageView) findViewById(R.id.arroud_image);
		reminderImage = (ImageView) findViewById(R.id.reminder_image);
		moreImage = (ImageView) findViewById(R.id.more_image);
		// 新消息
		moreNewImage = (ImageView) findViewById(R.id.more_new);

		// 添加按钮点击事件
		busLayout.setOnClickListener(this);
		arroudLayout.setOnClickListener(this);
		favoritesLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		// The map button shares the activity as listener with the four tab layouts; onClick tells
		// them apart by view id.
		aroundMapButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 时差双击事件判断，当与上次点击时间差在设定范围类，则不获取焦点
		if (!ClickThrottle.isDoubleClick()) {
			switch(v.getId())
			{
			// Opens ArroudActivity as a separate screen with a title and a boolean flag in its
			// extras; the current tab does not change.
			case R.id.around_map:
			{
		        Intent intent=new Intent();
		        intent.setClass(MainActivity.this, ArroudActivity.class);	
		        // 封装参数
		        Bundle bundle = new Bundle();
		        bundle.putString("activity_title", "周边信息");
		        bundle.putBoolean("activity_text", true);
		        intent.putExtras(bundle);
		        MainActivity.this.startActivity(intent);
				break;
			}
			// The four tab layouts map to showTab indexes 0 to 3 in menu order.
			case R.id.bus_layout:
			{
				showTab(0);
				break;
			}
			case R.id.arroud_layout:
			{				
				showTab(1);				
				break;
			}
			case R.id.favorites_layout:
			{
				showTab(2);				
				break;
			}
			case R.id.more_layout:
			{
				showTab(3);				
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 选择点击的Tab
	 * 
	 * @param index
	 */
	private void showTab(int index) {
		// 获取fragment管理器
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 移除所有的fragment
		removeFragments(fragmentTransaction);
		// 设置按钮背景为原选项背景
		resetTabs();
		// Each branch makes a new fragment rather than reusing the old one, so tab content is
		// rebuilt on every switch; an index outside 0 to 3 commits a transaction that only removes
		// fragments, leaving the content empty and all icons unselected.
		switch (index) {
		case 0: {
			// 设置按钮背景为选中效果
			busImage.setImageResource(R.drawable.chax1);
			// 显示视图组件
			busFragment = new BusFragment();
			fragmentTransaction.add(R.id.main_content, busFragment);
			// 显示标题
			titleView.setText(AppConfig.getCityName());
			// Only the bus tab makes the title clickable; resetTabs clears this listener before
			// the next switch.
			titleView.setOnClickListener(new OpenCityListener(this));
			break;
		}
		case 1: {
			// 设置按钮背景为选中效果
			arroudImage.setImageResource(R.drawable.zhoubian1);
			// 显示视图组件
			arroudFragment = new ArroudFragment();
			fragmentTransaction.add(R.id.main_content, arroudFragment);
			// 显示标题
			titleView.setText(AppConfig.getCityName());
			// The map button shows only on the around tab; resetTabs hides it again.
			aroundMapButton.setVisibility(View.VISIBLE);
			break;
		}
		case 2: {
			// 设置按钮背景为选中效果
			reminderImage.setImageResource(R.drawable.tixing1);
			// 显示视图组件
			remindersFragment = new RemindersFragment();
			fragmentTransaction.add(R.id.main_content, remindersFragment);
			// 显示标题
			titleView.setText("提醒");
			break;
		}
		case 3: {
			// 设置按钮背景为选中效果
			moreImage.setImageResource(R.drawable.gengduo_p);
			// 显示视图组件
			settingFragment = new SettingFragment();
			fragmentTransaction.add(R.id.main_content, settingFragment);
			// 显示标题
			titleView.setText("更多");
			break;
		}
		}
		fragmentTransaction.commit();
	}

	/**
	 * Undoes every per-tab change showTab makes, meaning the title listener, the four selected
	 * icons and the visible map button, so each branch starts from the same state.
	 */
	private void resetTabs() {
		//恢复标题点击事件为null
		titleView.setOnClickListener(null);
		
		// 菜单项置为未选择
		busImage.setImageResource(R.drawable.chax);
		aroundMapButton.setVisibility(View.GONE);
		arroudImage.setImageResource(R.drawable.zhoubian);
		reminderImage.setImageResource(R.drawable.tixing);
		
		moreImage.setImageResource(R.drawable.gengduo_n);
	}

	/**
	 * Removes whichever tab fragments have been created so far; fields for tabs never opened are
	 * still null and skipped.
	 */
	private void removeFragments(FragmentTransaction fragmentTransaction) {
		if (busFragment != null) {
			fragmentTransaction.remove(busFragment);
		}
		if (arroudFragment != null) {
			fragmentTransaction.remove(arroudFragment);
		}
		if (remindersFragment != null) {
			fragmentTransaction.remove(remindersFragment);
		}
		if (settingFragment != null) {
			fragmentTransaction.remove(settingFragment);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 重置首次加载标志变量值，使城市变化后可以加载相应Activity的布局文件
		firstLaunch = false;
	}

	/**
	 * 方法描述：点击物理返回键退出程序 方法名：onKeyDown
	 * 
	 * @param keyCode
	 * @param event
	 * @return 输出参数：boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event, with repeat count 0, opens the dialog; held-key repeats and
		// all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// confirmExit returns false, so this press skips super.onKeyDown and the activity does
			// not close here; closing depends on the dialog's positive button.
			result = confirmExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver); // 注销接收通知广播组件
		}

		// 停机定位服务
		if (locationClient != null) {
			// stop() is called only on a started client.
			if (locationClient.isStarted())
				locationClient.stop();
		}
	}

	/** 方法描述：退出时提示 方法名：confirmExit 输出参数：boolean */
	private boolean confirmExit() {
		// 判断是否存在临时创建（是否在定位中）
		ReminderEntity reminderTemp = reminderDao.queryTempReminder();

		// 定义提示信息
		String tipString = "是否退出程序";
		// A temporary reminder with flag 1 adds a warning prefix that positioning is active; the
		// reminder, which may be null, is handed to ExitClickListener.
		if (reminderTemp != null && reminderTemp.getFlag() == 1) {
			tipString = "存在定位，" + tipString;
		}
		// 初始化对话框
		new AlertDialog.Builder(this).setTitle("提醒")
				.setMessage(tipString)
				.setPositiveButton("确定", new ExitClickListener(this, reminderTemp))
				.setNegativeButton("取消", new NoOpClickListener(this)).create().show();
		// The dialog is asynchronous, so the answer is always false and the choice is handled by
		// the button listeners.
		return false;
	}

	// 根据城市号获取公告
	final void requestNotices() {
		int cityNo = AppConfig.getCityNo();
		Logger.debug("获取公告信息" + cityNo);
		// The task gets two parameters in this order, city number then notice key, and
		// NoticeTipCallBack receives the result.
		noticeRequest.submitNoticeCountTask(this, new NoticeTipCallBack(this),
				new Object[] { cityNo, AppConfig.getNoticeKey() });
	}

	// 获取各城市数据
	private void requestCities() {
		// CityCallBack is given this activity for handling the city list response.
		cityRequest.submitCityListTask(this, new CityCallBack(this));
	}

}
