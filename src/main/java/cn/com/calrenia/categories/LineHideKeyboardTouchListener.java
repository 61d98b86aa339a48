/*
 * Touch listener for the line result list that hides the soft keyboard on any touch and returns
 * false, so the list still scrolls and takes clicks.
 */
package cn.com.calrenia.categories;

import android.view.MotionEvent;
import android.view.View;

/**
 * 隐藏输入法
 * 
 */
class LineHideKeyboardTouchListener implements View.OnTouchListener {
	final LineAutoCompleteView view;

	LineHideKeyboardTouchListener(LineAutoCompleteView v) {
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
