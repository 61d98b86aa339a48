/*
 * On a long press of a saved line, shows a confirmation dialog. Its confirm button gets a
 * LineCollectDeleteListener with this list and position, and its cancel button gets a listener
 * that does nothing.
 */
package cn.com.calrenia.view.bus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class LineCollectItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final LineFragment owner;

    LineCollectItemLongClickListener(LineFragment aThis) {
        owner = aThis;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
        dialog.setTitle("删除提示");
        dialog.setMessage("是否确认删除该收藏？");
        dialog.setPositiveButton("确定", new LineCollectDeleteListener(this, parent, position));
        dialog.setNegativeButton("取消", new LineCollectCancelListener(this));
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // Returning true consumes the long press, so the tap handler does not also run for it.
        return true;
    }
}
