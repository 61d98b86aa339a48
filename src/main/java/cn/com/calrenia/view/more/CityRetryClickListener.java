/*
 * Retry button handler: clears the local city records through CityDao, then requests the list
 * again and resets the pull header.
 */
package cn.com.calrenia.view.more;

import android.view.View;

import cn.com.calrenia.database.CityDao;

class CityRetryClickListener implements View.OnClickListener {
    final CityActivity activity;

    CityRetryClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 清除本地数据
        new CityDao().clear();
        activity.loadCities();
        activity.cityList.resetHeader();
    }
}
