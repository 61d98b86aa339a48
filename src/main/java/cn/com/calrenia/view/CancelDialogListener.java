/*
 * Dialog button listener for the settings fragment whose onClick takes no action, leaving settings
 * as they were.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    CancelDialogListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
