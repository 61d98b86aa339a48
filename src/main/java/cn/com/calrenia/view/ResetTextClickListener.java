/*
 * Handles the reset button of the line search box by setting its text three times in a row. Each
 * setText reaches the box's listeners, so the order of the three writes matters.
 */
package cn.com.calrenia.view;

import android.view.View;

/**
 * 　　* @description:清除字符按钮监听器
 */

class ResetTextClickListener implements View.OnClickListener {
    final LineHistoryActivity activity;

    ResetTextClickListener(LineHistoryActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onClick(View v) {

        activity.lineInput.searchInput.setText("");// 先清空，丢弃已缓存的线路，"%"才会请求服务器
        activity.lineInput.searchInput.setText("%");//EditText setText会反向通知监听器
        activity.lineInput.searchInput.setText("");//最后都清空
    }
}
