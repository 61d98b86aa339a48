/*
 * A dialog button listener whose onClick does nothing, so pressing the button only lets the alert
 * dialog close as it does by default.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

/**
 * 对话框按钮空点击监听器
 * 空方法实现，不执行任何操作
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final BusStopBoardActivity activity;

    EmptyDialogClickListener(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
