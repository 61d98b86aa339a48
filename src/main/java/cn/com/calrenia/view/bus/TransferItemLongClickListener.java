/*
 * Handles long presses on the saved transfer list by returning false without acting. The long
 * press is therefore left unconsumed for the list's default handling.
 */
package cn.com.calrenia.view.bus;

import android.view.View;
import android.widget.AdapterView;

class TransferItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TransferFragment owner;

    TransferItemLongClickListener(TransferFragment aThis) {
        owner = aThis;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
