/*
 * Pull-to-refresh callback: requests the city list again, then resets the list's pull header.
 */
package cn.com.calrenia.view.more;

import cn.com.calrenia.categories.RTPullListView;

class CityRefreshListener implements RTPullListView.PullRefreshListener {
    final CityActivity activity;

    CityRefreshListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadCities();
        activity.cityList.resetHeader();
    }
}
