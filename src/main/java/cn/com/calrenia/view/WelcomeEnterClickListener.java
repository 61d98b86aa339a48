/*
 * When the pager shows its last page, index guideImages.length - 1, a click starts MainActivity
 * and finishes the guide activity so Back does not return to it; on other pages the click is
 * ignored.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.view.View;

/**
 * 引导页进入按钮点击监听器
 * 职责：在最后一页点击时跳转到MainActivity
 */
class WelcomeEnterClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeEnterClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 当前为最后一页时进入主页面
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick() && activity.pager.getCurrentPage() == activity.guideImages.length - 1) {
            Intent enter = new Intent(activity, MainActivity.class);
            activity.startActivity(enter);
            activity.finish();
        }
    }
}
