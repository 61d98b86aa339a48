/*
 * On a long press of a saved stop, shows a confirmation dialog. Its confirm button gets a
 * StopCollectDeleteListener with this list and position, and its cancel button gets a listener
 * that does nothing.
 */
package cn.com.calrenia.view.bus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class StopCollectItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BusStopFragment owner;

    StopCollectItemLongClickListener(BusStopFragment aThis) {
        owner = aThis;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        dialog.setTitle("信息提示");
        dialog.setMessage("是否确认删除该信息？");
        dialog.setPositiveButton("确定", new StopCollectDeleteListener(this, parent, position));
        dialog.setNegativeButton("取消", new StopCollectCancelListener(this));
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // Returning true consumes the long press, so the tap handler does not also run for it.
        return true;
    }
}
