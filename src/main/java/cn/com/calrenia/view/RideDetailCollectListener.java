/*
 * Toggles whether the current ride plan is saved. With an empty collectList it saves
 * activity.collectEntity if absent; otherwise it deletes the first listed entry by id. It then
 * calls initCollectState so the activity rebuilds its collect state.
 */
package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

class RideDetailCollectListener implements View.OnClickListener {
    final RideDetailActivity activity;

    RideDetailCollectListener(RideDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        if (activity.collectList.isEmpty()) {
            activity.transitCollectDao.saveIfAbsent(activity.collectEntity);
        } else {
            activity.transitCollectDao.deleteById(activity.collectList.get(0).getId()
                    .intValue());
        }

        activity.initCollectState();
    }
}
