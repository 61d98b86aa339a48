/*
 * Click handler for a stop label on a BoardView. When the clicked stop is not the selected one, it
 * selects it, rebuilds the stop views around the stop's number, clears the arrival tip and the bus
 * markers, then reloads the buses.
 */
package cn.com.calrenia.categories;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

//公交
class ItemClickListener implements View.OnClickListener {
    final BoardView.StopLabel item;

    ItemClickListener(BoardView.StopLabel item) {
        super();
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isDoubleClick()) {
            if (this.item.board.selectedStop != this.item.stop) {
                this.item.board.selectedStop = this.item.stop;

                int id = this.item.stop.getNo();
                this.item.board.buildStopViews(id);

                // 删除到站信息
                this.item.board.tipTextView.setText("");
                this.item.board.markerLayer.removeAllViews();

                // 站点刷新
                this.item.board.loadBuses();
            }
        }
    }
}
