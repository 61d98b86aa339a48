/*
 * Applies the speed chosen in the settings dialog. which indexes both speedOptions for the label
 * and speedValues for the number stored under "SPEED", so the two arrays must line up. The dialog
 * is then dismissed.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.PrefsUtil;

class SpeedDialogListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    SpeedDialogListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        fragment.speedText.setText(fragment.speedOptions[which]);
        PrefsUtil.putInt(fragment.getActivity(), "SPEED",
                fragment.speedValues[which]);

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
