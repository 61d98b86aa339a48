/*
 * Touch listener for the stop result list that hides the soft keyboard on any touch and returns
 * false, so the list still scrolls and takes clicks.
 */
package cn.com.calrenia.categories;

import android.view.MotionEvent;
import android.view.View;

/**
 * 隐藏输入法
 * 
 */
class BusStopHideKeyboardTouchListener implements View.OnTouchListener {
	final BusStopAutoCompleteView view;

	BusStopHideKeyboardTouchListener(BusStopAutoCompleteView v) {
		super();
		this.view = v;
	}

	// 隐藏输入法
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.view.hideKeyboard();
		return false;
	}

}
