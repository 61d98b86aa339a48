/*
 * Handles a tap on a line history row in one of two ways, depending on the comeFrom extra of
 * LineHistoryActivity's intent. For book, it returns the chosen line to the caller with result
 * code 100 and closes. Otherwise, it opens BusStopBoardActivity for that line.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.LineHistoryEntity;

/**
 * 历史记录列表项点击监听器
 * 职责：点击历史记录项时，根据调用来源跳转到不同页面
 *
 * 功能：
 * - 检查调用来源是否为"book"
 * - 如果是，将选中的线路信息作为结果返回
 * - 否则启动BusStopBoardActivity显示该线路详情
 */
class LineHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final LineHistoryActivity activity;

    LineHistoryItemClickListener(LineHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理历史记录项点击事件
     * 两种分支：
     *   1. 来源为book：返回结果给调用者
     *   2. 其他来源：打开线路详情页面
     * @param parent 列表视图
     * @param view 被点击的项目
     * @param position 项目位置
     * @param id 项目ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LineHistoryEntity historyEntity = (LineHistoryEntity) parent.
                getItemAtPosition(position);
        // The null check runs first, so a missing comeFrom falls through to the else branch
        // instead of failing on equals.
        if (activity.intent.getExtras().getString("comeFrom") != null && activity.intent.getExtras().getString("comeFrom").
                equals("book")) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("lineNo", historyEntity.getNo());
            bundle.putString("lineName", historyEntity.getName());
            // Here upDown is sent as the line's direction string from getLineUpDown, not as an
            // int.
            bundle.putString("upDown", historyEntity
                    .getLineUpDown());
            it.putExtras(bundle);
            activity.setResult(100, it);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), BusStopBoardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", historyEntity.getName());
            // lineNo goes in as a Serializable Integer, the same form StopModelItemClickListener
            // uses, and the three activity flags are all set to true.
            bundle.putSerializable("lineNo", historyEntity.getNo());
            bundle.putBoolean("activity_collect", true);
            bundle.putBoolean("activity_share", true);
            bundle.putBoolean("activity_table", true);
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        }
    }
}
