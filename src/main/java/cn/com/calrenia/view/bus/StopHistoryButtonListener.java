/*
 * Handles the search button on the saved-stops tab. Unless ClickThrottle.isDoubleClick() returns
 * true, it opens StopHistoryActivity with a fixed title in the activity_title extra.
 */
package cn.com.calrenia.view.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.StopHistoryActivity;

class StopHistoryButtonListener implements View.OnClickListener {
    final BusStopFragment owner;

    StopHistoryButtonListener(BusStopFragment aThis) {
        owner = aThis;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        Intent intent = new Intent();
        // Both the intent target and the startActivity call use the fragment's root view context,
        // which onCreateView has set by the time the button exists.
        intent.setClass(owner.rootView.getContext(), StopHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_title", "站点搜索");
        intent.putExtras(bundle);
        owner.rootView.getContext().startActivity(intent);
    }
}
