/*
 * Bus search screen that switches among stop, line and transfer search child fragments inside one
 * container and shows a notice banner. Each child fragment is created on first use and afterwards
 * only hidden or shown, so it stays alive once added. A static first-create flag controls view
 * binding, listener setup and the initial line tab. A receiver for notice read and unread
 * broadcasts is registered each time the view is created. The banner appears on resume when the
 * NOTICE_ON preference is set and the notice table has rows.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.bus.BusStopFragment;
import cn.com.calrenia.view.bus.LineFragment;
import cn.com.calrenia.view.bus.TransferFragment;

import java.util.List;

// 公交搜索
public class BusFragment extends Fragment implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private RadioGroup searchRadioGroup;
	private RadioButton lineRadio;
	private View busStopLayout;
	private View transferLayout;
	private BusStopFragment busStopFragment;
	private LineFragment lineFragment;
	private TransferFragment transferFragment;
	/**
	 * Static and public, so it is shared across instances and can be changed from outside. When it
	 * is false, onCreateView skips initViews, so the view fields are not bound to the new view.
	 */
	public static boolean isFirstCreate = true;
	RelativeLayout noticeLayout;
	private TextView noticeTitle;
	private ImageButton closeButton;
	NoticeEntity notice;
	private BroadcastReceiver noticeReceiver = new BusFragmentNoticeReceiver(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View search = inflater.inflate(R.layout.bus_layout, container, false);
		if (isFirstCreate) {
			initViews(search);
			fragmentManager = getFragmentManager();
			// Index 1 is the line search, which matches checking lineRadio below.
			showFragment(1);
			searchRadioGroup
					.setOnCheckedChangeListener(new BusFragmentCheckedListener(
							this));
			// Checking the line radio keeps the selected tab in step with the fragment that is
			// shown.
			lineRadio.setChecked(true);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NOTICE_READ");
		intentFilter.addAction("NOTICE_NOREAD");
		// Registered on every view creation and unregistered when the view is destroyed.
		search.getContext().registerReceiver(noticeReceiver, intentFilter);
		return search;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, which runs every time the view is created.
		getActivity().unregisterReceiver(noticeReceiver);
		super.onDestroyView();
	}

	private void initViews(View search) {
		searchRadioGroup = (RadioGroup) search
				.findViewById(R.id.search_radioGroup);
		lineRadio = (RadioButton) search.findViewById(R.id.bus_line_layout);
		busStopLayout = search.findViewById(R.id.bus_busstop_layout);
		transferLayout = search.findViewById(R.id.bus_transfer_layout);
		noticeLayout = (RelativeLayout) search
				.findViewById(R.id.search_rl_nitice);
		noticeTitle = (TextView) search
				.findViewById(R.id.search_tv_notice_title);
		noticeTitle.setOnClickListener(new BusNoticeClickListener(this, search));
		closeButton = (ImageButton) search.findViewById(R.id.search_ib_close);
		busStopLayout.setOnClickListener(this);
		lineRadio.setOnClickListener(this);
		transferLayout.setOnClickListener(this);
	}

	/**
	 * Index 0 is stop search, 1 is line search and 2 is transfer search. Any other index hides all
	 * three and shows none.
	 */
	void showFragment(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Every existing child is hidden first, so after commit only the chosen one is visible.
		hideFragments(fragmentTransaction);
		switch (index) {
		case 0:
			if (busStopFragment == null) {
				busStopFragment = new BusStopFragment();
				fragmentTransaction.add(R.id.bus_content, busStopFragment);
			} else {
				fragmentTransaction.show(busStopFragment);
			}
			break;
		case 1:
			if (lineFragment == null) {
				lineFragment = new LineFragment();
				fragmentTransaction.add(R.id.bus_content, lineFragment);
			} else {
				fragmentTransaction.show(lineFragment);
			}
			break;
		case 2:
			if (transferFragment == null) {
				transferFragment = new TransferFragment();
				fragmentTransaction.add(R.id.bus_content, transferFragment);
			} else {
				fragmentTransaction.show(transferFragment);
			}
			break;
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View view) {
		// Clicks that ClickThrottle judges too close together are ignored.
		if (!ClickThrottle.isDoubleClick()) {
			switch (view.getId()) {
			case R.id.bus_busstop_layout:
				showFragment(0);
				break;
			case R.id.bus_line_layout:
				showFragment(1);
				break;
			case R.id.bus_transfer_layout:
				showFragment(2);
				break;
			// Closing the banner also clears NOTICE_ON, so onResume will not show it again.
			case R.id.search_ib_close:
				noticeLayout.setVisibility(View.GONE);
				PrefsUtil.putBoolean(getActivity(), "NOTICE_ON", false);
				break;
			}
		}
	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (busStopFragment != null) {
			fragmentTransaction.hide(busStopFragment);
		}
		if (lineFragment != null) {
			fragmentTransaction.hide(lineFragment);
		}
		if (transferFragment != null) {
			fragmentTransaction.hide(transferFragment);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		if (PrefsUtil.getBoolean(getActivity(), "NOTICE_ON")) {
			showNotice();
		}
		super.onResume();
	}

	/**
	 * Only the first notice the DAO returns is shown. When there are no rows, the banner keeps its
	 * current visibility.
	 */
	final void showNotice() {
		List<NoticeEntity> queryAll = new NoticeDao().queryAll();
		if (!queryAll.isEmpty()) {
			notice = queryAll.get(0);
			noticeLayout.setVisibility(View.VISIBLE);
			noticeTitle.setText(notice.getTitle());
			noticeLayout.setOnClickListener(this);
			closeButton.setOnClickListener(this);
		}
	}

}
