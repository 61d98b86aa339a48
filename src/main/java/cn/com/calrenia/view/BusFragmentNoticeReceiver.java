/*
 * Toggles the BusFragment notice area from broadcasts. NOTICE_READ sets noticeLayout to GONE, so
 * it takes no space, and NOTICE_NOREAD delegates to the fragment's showNotice.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 通知公告广播接收器
 * 职责：管理通知公告的显示和隐藏
 * 收到NOTICE_READ时隐藏通知容器；收到NOTICE_NOREAD时显示通知内容
 */
class BusFragmentNoticeReceiver extends BroadcastReceiver {

    final BusFragment fragment;

    BusFragmentNoticeReceiver(BusFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理两种广播：NOTICE_READ（已读）和NOTICE_NOREAD（未读）
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("NOTICE_READ")) {
            fragment.noticeLayout.setVisibility(View.GONE);
        }
        // The two checks are separate ifs, but an intent carries one action, so at most one branch
        // runs.
        if (intent.getAction().equals("NOTICE_NOREAD")) {
            fragment.showNotice();
        }
    }
}
