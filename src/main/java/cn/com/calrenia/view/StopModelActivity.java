/*
 * Shows the stops that match the name given as "activity_title". initContent submits a query task
 * with that name and gives StopModelCallBack the list view, the adapter and the shared stopData
 * list. It also wires item clicks and sets the collect star according to whether that stop name is
 * already stored.
 */
package cn.com.calrenia.view;

import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.StopModelAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.StopModelCallBack;
import cn.com.calrenia.database.StopCollectDao;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.task.StopQueryTaskSubmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 站点选择页面
 * 
 */
public class StopModelActivity extends BaseActivity {
	StopModelAdapter stopAdapter;

	/**
	 * Starts empty and is shared by reference with both the adapter and the query callback.
	 */
	List<Map<String, Object>> stopData = new ArrayList<Map<String, Object>>();
	ListView stopList;
	private StopQueryTaskSubmitter stopLoader = new StopQueryTaskSubmitter();

	ImageButton collectButton;
	StopCollectDao collectDao;
	List<StopCollectEntity> collectedStops;

	public StopModelActivity() {
		layoutId = R.layout.stopmodel;
	}

	@Override
	public void initContent() {
		stopList = (ListView) findViewById(R.id.stopModel_lv);
		stopAdapter = new StopModelAdapter(this, stopData);
		// 获取标题
		String stopName = getIntent().getExtras().getString("activity_title");
		// 填充数据
		stopLoader.submitStopQueryTask(this, new StopModelCallBack(this, stopList, stopAdapter, stopData),
				new String[] { stopName });
		stopList.setOnItemClickListener(new StopModelItemClickListener(this, stopName));
		// 收藏功能
		collectButton = (ImageButton) findViewById(R.id.activity_collect);
		// Must run after collectButton is bound, because it sets that button's background.
		updateCollectState(stopName);
		collectButton.setOnClickListener(new StopModelCollectClickListener(this, stopName));
	}

	final void updateCollectState(final String stopName) {
		// A new DAO is built and queried on each call, so the icon reflects the stored state at
		// that moment: no match means unstored, and one or more matches means stored.
		collectDao = new StopCollectDao();
		collectedStops = collectDao.queryByStopName(stopName);
		if (collectedStops.size() == 0) {
			collectButton.setBackgroundResource(R.drawable.unstored);
		} else {
			collectButton.setBackgroundResource(R.drawable.stored);
		}
	}
}
