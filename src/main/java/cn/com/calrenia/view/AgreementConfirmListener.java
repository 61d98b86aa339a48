/*
 * Handles the confirm button of the terms dialog. Unless ClickThrottle.isDoubleClick() returns
 * true, it cancels the dialog and then stores true under the "UESD_3.1.2" preference through
 * PrefsUtil.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.PrefsUtil;

class AgreementConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    private final AlertDialog dialog;

    AgreementConfirmListener(MainActivity aThis, AlertDialog dialog) {
        this.activity = aThis;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        dialog.cancel();
        PrefsUtil.putBoolean(activity, "UESD_3.1.2", true);
    }
}
