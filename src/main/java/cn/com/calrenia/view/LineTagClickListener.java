/*
 * Switches BusStopBoardActivity to another line when one of its related-line labels is tapped. The
 * label's tag supplies the line number and its text supplies the title, which is shown in the
 * title view before loadLine reloads.
 */
package cn.com.calrenia.view;

import android.view.View;
import android.widget.TextView;

import cn.com.calrenia.R;

/**
 * 线路标签点击监听器
 * 职责：处理相关线路标签点击事件，切换到新线路
 *
 * 功能：
 * - 点击相关线路标签时，更新当前线路信息
 * - 更新Activity标题
 * - 重新加载新线路的数据
 */
class LineTagClickListener implements View.OnClickListener {

    final BusStopBoardActivity activity;

    LineTagClickListener(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理相关线路标签点击事件
     * 操作步骤：
     *   1. 获取被点击的线路标签
     *   2. 更新当前线路编号和名称
     *   3. 更新标题显示
     *   4. 加载新线路数据
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            TextView line = (TextView) v;
            activity.lineNo = Integer.valueOf(line.getTag().toString());
            activity.lineTitle = line.getText().toString();
            TextView tv = (TextView) activity.findViewById(R.id.activity_title);
            tv.setText(activity.lineTitle);
            // The stored updown extra is removed before loadLine runs for the new line.
            activity.extras.remove("updown");
            activity.loadLine();
        }
    }
}
