/*
 * Key handler for the terms dialog: the Back key is consumed with a toast asking the user to
 * accept, so it cannot dismiss the dialog, and other keys are left unhandled.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

class TermsKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;


    TermsKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(activity, "请接受条款", 16).show();
            result = true;
        }
        return result;
    }
}
