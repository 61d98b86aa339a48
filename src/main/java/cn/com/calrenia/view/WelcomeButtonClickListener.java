/*
 * Leaves the guide screen for MainActivity only when the pager is on its last page; for example,
 * with four guide images the page index must be 3. Calling finish removes the guide screen from
 * the back stack.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.view.View;

/**
 * 引导页点击监听器
 * 职责：若当前是最后一页则跳转主页面（与WelcomeEnterClickListener逻辑相同）
 */
class WelcomeButtonClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeButtonClickListener(WelcomeActivity activity) {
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
