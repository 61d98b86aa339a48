/*
 * Opens NoticeDetailsActivity for the fragment's current notice, passing its title as
 * activity_title and its id as NoticeId; the notice is read at click time, so it reflects whatever
 * the fragment holds then.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.view.View;

import cn.com.calrenia.view.more.NoticeDetailsActivity;

/**
 * 通知视图点击监听器
 * 职责：点击通知打开详情页面
 *
 * 功能：
 * - 从Fragment中获取notice数据并传递到NoticeDetailsActivity
 */
class BusNoticeClickListener implements View.OnClickListener {

    final BusFragment fragment;
    private final View view;

    BusNoticeClickListener(BusFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * 处理通知点击事件
     * 构建Intent并启动NoticeDetailsActivity
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            // The context comes from the view passed in at construction, not from the clicked view
            // v.
            Intent intent = new Intent(view.getContext(), NoticeDetailsActivity.class);
            intent.putExtra("activity_title", fragment.notice.getTitle());
            intent.putExtra("NoticeId", fragment.notice.getId());
            fragment.startActivity(intent);
        }
    }
}
