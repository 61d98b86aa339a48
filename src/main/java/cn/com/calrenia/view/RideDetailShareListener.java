/*
 * Shows a dialog with the ride as text: start stop, the character 至, end stop, a line break, then
 * detail1 and detail2 joined directly and detail3 after a Chinese comma.
 */
package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.DialogUtil;

class RideDetailShareListener implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailShareListener(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        DialogUtil.showText(v.getContext(), activity.startStop + "至"
                + activity.endStop + "\n" + activity.detail1 + activity.detail2
                + "，" + activity.detail3);
    }
}
