/*
 * Click listener for a BoardView bus marker whose onClick does nothing; the marker it stores is
 * not read.
 */
package cn.com.calrenia.categories;

import android.view.View;

/**
 * Bus marker click handler, no operation
 *
 */
class NoOpClickListener implements View.OnClickListener {
    final BoardView.BusMarker view;

    NoOpClickListener(BoardView.BusMarker v) {
        super();
        this.view = v;
    }

    @Override
    public void onClick(View v) {

    }
}
