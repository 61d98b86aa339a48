/*
 * Shows the stop search history with a search box above it. initContent passes the incoming extras
 * to the search view and to item clicks, and wires the long-press and clear-all handlers. Each
 * resume reloads the history, so changes made elsewhere appear.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.StopHistoryAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.BusStopAutoCompleteView;
import cn.com.calrenia.database.StopHistoryDao;

/**
 * 站点历史页面
 * 
 */
public class StopHistoryActivity extends BaseActivity {
	StopHistoryDao historyDao = new StopHistoryDao();

	BusStopAutoCompleteView searchView;
	private ListView historyList;
	private Button deleteButton;
	private StopHistoryAdapter historyAdapter;

	public StopHistoryActivity() {
		layoutId = R.layout.bus_layout_busstop_history;
	}

	@Override
	public void initContent() {
		Bundle extras = intent.getExtras();
		searchView = (BusStopAutoCompleteView) this.findViewById(R.id.bus_busstop_search);
		searchView.setTransferArgs(extras);

		historyList = (ListView) findViewById(R.id.bus_busstop_history_list);
		historyAdapter = new StopHistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemLongClickListener(new StopHistoryLongClickListener(this));
		historyList.setOnItemClickListener(new StopHistoryItemClickListener(this, extras));

		deleteButton = (Button) findViewById(R.id.busstop_history_delete_btn);
		deleteButton.setOnClickListener(new StopHistoryClearClickListener(this));
	}

	@Override
	public void onResume() {
		refreshHistory();
		super.onResume();
	}

	final void refreshHistory() {
		// The reload goes through the DAO. The null check skips the redraw when onResume runs
		// before initContent has created the adapter.
		historyDao.loadAll();
		if (null != historyAdapter) { // 刷新历史列表
			historyAdapter.notifyDataSetChanged();
		}
	}
}
