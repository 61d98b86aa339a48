/*
 * Handles a tap on a line suggestion by copying the line name into the search box, emptying the
 * suggestions, saving the line to history, and then either handing the line back to the calling
 * screen or opening the stop board for it, depending on transferMode. All the state it touches
 * lives on the LineAutoCompleteView it is given.
 */
package cn.com.calrenia.categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.LineHistoryActivity;

class LineItemClickListener implements AdapterView.OnItemClickListener {
    final LineAutoCompleteView completeView;

    LineItemClickListener(LineAutoCompleteView view) {
        this.completeView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read before the list is cleared and refreshed, while position still refers
        // to the tapped row.
        LineHistoryEntity item = (LineHistoryEntity)this.completeView.adapter.getItem(position);
        this.completeView.searchInput.setText(item.getName());
        this.completeView.filteredLines.clear();
        this.completeView.refreshList();
        this.completeView.lineHistoryDao.addLine(item);
        Intent intent;
        Bundle bundle;
        if (this.completeView.transferMode) {
            // hand the chosen line back to the calling screen
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("lineNo", item.getNo());
            bundle.putString("lineName", item.getName());
            bundle.putString("upDown", item.getLineUpDown());
            intent.putExtras(bundle);
            ((LineHistoryActivity)view.getContext()).setResult(100, intent);
            ((LineHistoryActivity)view.getContext()).finish();
        } else {
            intent = new Intent();
            intent.setClass(this.completeView.getContext(), BusStopBoardActivity.class);
            bundle = new Bundle();
            bundle.putString("activity_title", item.getName());
            bundle.putBoolean("activity_collect", true);
            bundle.putBoolean("activity_share", true);
            bundle.putBoolean("activity_table", true);
            // Here lineNo is stored with putSerializable, whereas the transfer branch uses putInt,
            // so a receiver must read it to match.
            bundle.putSerializable("lineNo", item.getNo());
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        }

    }
}
