/*
 * Lists selectable cities in a pull-to-refresh list and requests them through a task on every
 * resume, refresh or retry. A CHANGE_CITY receiver registered in initContent and unregistered in
 * onDestroy rebuilds the list adapter. The helper listener classes reach back into cityList and
 * loadCities, so both are package-visible.
 */
package cn.com.calrenia.view.more;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.Button;

import cn.com.calrenia.R;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.categories.RTPullListView;
import cn.com.calrenia.task.CityListTaskSubmitter;

public class CityActivity extends BaseActivity {

    RTPullListView cityList;

    private Button refreshButton;

    private CityListTaskSubmitter cityService = new CityListTaskSubmitter();

    private BroadcastReceiver changeReceiver = new CityChangeReceiver(this);

    public CityActivity() {
        layoutId = R.layout.more_layout_city;
    }

    @Override
    public void initContent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_CITY");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(changeReceiver, filter);

        cityList = (RTPullListView) findViewById(R.id.city_list);
        cityList.setRefreshListener(new CityRefreshListener(this));
        cityList.setOnItemClickListener(new CityItemClickListener(this));

        refreshButton = (Button) findViewById(R.id.re_getcity);
        refreshButton.setOnClickListener(new CityRetryClickListener(this));
    }

    @Override
    protected void onResume() {
        // Runs on each resume, so the list is requested again whenever the screen comes back.
        loadCities();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (null != changeReceiver) {
            unregisterReceiver(changeReceiver);
        }
        super.onDestroy();
    }

    final void loadCities() {
        cityService.submitCityListTask(this, new CityCallBack(this));
    }
}
