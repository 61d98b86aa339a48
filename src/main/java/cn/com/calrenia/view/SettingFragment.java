/*
 * Builds the "more" settings screen. onCreateView inflates the layout, binds its rows, sends every
 * row click to one SettingClickListener and shows a version label. onResume refreshes the city
 * name and the unread-notice badge each time the screen returns. Clearing cache, checking for
 * updates and choosing the refresh speed are package-level methods outside the view setup. The
 * speed choice is kept in preferences under "SPEED" as an index from 0 to 2.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.util.AppInitializer;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.util.ToastUtil;

import com.wbtech.ums.a_2;

public class SettingFragment extends Fragment {

	View changeCityView;
	View speedView;
	View noticeView;
	View shareView;
	View adviceView;
	View serviceView;
	View helpView;
	View updateView;
	View removeHistoryView;
	View aboutView;
	private TextView cityNameText;
	private ImageView newIcon;
	private Dialog speedDialog;
	TextView speedText;
	/**
	 * Labels and stored values line up by position, and each stored value equals its index, so a
	 * "SPEED" of 1 shows "20秒".
	 */
	String[] speedOptions = { "10秒", "20秒", "30秒" };
	int[] speedValues = { 0, 1, 2 };
	private NoticeDao noticeDao = new NoticeDao();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View moreMenuLayout = inflater.inflate(R.layout.more_layout,
				container, false);
		// Views must be bound before bindClicks, because bindClicks sets listeners on them.
		bindViews(moreMenuLayout);
		bindClicks();
		showVersion(moreMenuLayout);
		return moreMenuLayout;
	}

	private void bindViews(View view) {
		changeCityView = view.findViewById(R.id.more_rl_changeCity);
		speedView = view.findViewById(R.id.more_rl_set);
		speedText = (TextView) view.findViewById(R.id.set_tv_flush);
		// The stored value is used directly as an array index, so it must be 0, 1 or 2.
		speedText.setText(speedOptions[PrefsUtil.getInt(getActivity(),
				"SPEED", 0)]);
		noticeView = view.findViewById(R.id.more_rl_notice);
		shareView = view.findViewById(R.id.more_rl_share);
		adviceView = view.findViewById(R.id.more_rl_advice);
		serviceView = view.findViewById(R.id.more_rl_service);
		helpView = view.findViewById(R.id.more_rl_userHelp);
		updateView = view.findViewById(R.id.more_rl_upDate);
		removeHistoryView = view.findViewById(R.id.more_rl_removeHistory);
		aboutView = view.findViewById(R.id.more_rl_aboutUs);
		cityNameText = (TextView) view.findViewById(R.id.more_tv_changeCity_cityName);
		newIcon = (ImageView) view.findViewById(R.id.more_iv_new);
	}

	private void bindClicks() {
		changeCityView.setOnClickListener(clickListener);
		speedView.setOnClickListener(clickListener);
		noticeView.setOnClickListener(clickListener);
		shareView.setOnClickListener(clickListener);
		adviceView.setOnClickListener(clickListener);
		serviceView.setOnClickListener(clickListener);
		helpView.setOnClickListener(clickListener);
		updateView.setOnClickListener(clickListener);
		removeHistoryView.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);
	}

	/**
	 * One shared listener handles every row. This field is initialized when the fragment is
	 * constructed, before onCreateView uses it.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);

	@Override
	public void onResume() {
		cityNameText.setText(AppConfig.getCityName());
		// Checked on every resume, so the badge is visible only while unread notices exist.
		if (noticeDao.hasUnread()) {
			newIcon.setVisibility(View.VISIBLE);
		} else {
			newIcon.setVisibility(View.GONE);
		}
		super.onResume();
	}

	final void clearCache() {
		AppInitializer.clearData(getActivity());
		Intent intent = new Intent();
		// After local data is cleared, a "CLEARN_DATA" broadcast lets any registered receivers
		// react.
		intent.setAction("CLEARN_DATA");
		getActivity().sendBroadcast(intent);
		ToastUtil.show(getActivity(), "清除缓存成功");
	}

	final void checkUpdate() {
		ToastUtil.show(getActivity(), "检查更新");
		// Any exception from the update call is caught and printed, so the screen keeps running.
		try {
			a_2.e(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showVersion(View view) {
		TextView version = (TextView) view.findViewById(R.id.more_tv_upDate);
		version.setText("V " + com.wbtech.ums.common.a.q(getActivity()));
	}

	final void showSpeedDialog() {
		int selectedIndex = 0;
		// Finds the option whose value matches the stored one, defaulting to the first option; a
		// stored value of 2 preselects "30秒".
		for (int i = 0; i < speedValues.length; ++i) {
			if (PrefsUtil.getInt(getActivity(), "SPEED", 0) == speedValues[i]) {
				selectedIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("刷新频率设置");
		builder.setSingleChoiceItems(speedOptions, selectedIndex,
				new SpeedDialogListener(this));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		speedDialog = builder.create();
		speedDialog.show();
		// Tapping outside the dialog also closes it.
		speedDialog.setCanceledOnTouchOutside(true);
	}

}
