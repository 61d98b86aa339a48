/*
 * Click handler for a board reminder button. Unless ClickThrottle marks the tap as a double click,
 * it shows a loading dialog and starts a RefreshThread, which toggles the reminder on the server
 * and posts the result back.
 */
package cn.com.calrenia.categories;

import android.view.View;

import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.util.ClickThrottle;

//站台更新提示状态按钮点击监听
class RefreshClickListener implements View.OnClickListener {
    final BoardView.ReminderButton view;

    RefreshClickListener(BoardView.ReminderButton view) {
        super();
        this.view = view;
    }

    /**
     * 根据reminder.getFlag()的值，刷新新状态
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isDoubleClick()) {
            LoadingDialog.showLoading(this.view.getContext());
            Thread thread = new RefreshThread(this);
            thread.start();
        }
    }
}
