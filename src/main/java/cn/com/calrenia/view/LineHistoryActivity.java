/*
 * Lists saved line searches below an autocomplete line input. The history is reloaded through
 * LineHistoryDao on each resume and the adapter is then notified. Item taps, long presses and the
 * two buttons are handled by separate listener classes that receive this activity. A "comeFrom"
 * extra equal to "book" switches the input to transfer mode and changes the result that back
 * reports.
 */
package cn.com.calrenia.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.LineHistoryAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.LineAutoCompleteView;
import cn.com.calrenia.database.LineHistoryDao;

public class LineHistoryActivity extends BaseActivity {

	public LineHistoryActivity() {
		this.layoutId = R.layout.bus_layout_line_history;
	}

	private ListView historyList;
	private LineHistoryAdapter historyAdapter;
	private Button deleteButton, getAllButton;
	LineHistoryDao historyDao = new LineHistoryDao();
	LineAutoCompleteView lineInput;

	@Override
	public void initContent() {
		lineInput = (LineAutoCompleteView) findViewById(R.id.bus_line_history);
		// The launching intent must carry extras, because getExtras is dereferenced directly; a
		// missing "comeFrom" keeps the normal mode.
		if (intent.getExtras().getString("comeFrom") != null
				&& intent.getExtras().getString("comeFrom").equals("book")) {// 从乘车簿过来
			lineInput.setTransferMode(true);
		}
		historyList = (ListView) findViewById(R.id.bus_line_history_list);
		historyAdapter = new LineHistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new LineHistoryItemClickListener(this));
		historyList.setOnItemLongClickListener(new LineHistoryItemLongClickListener(this));
		deleteButton = (Button) findViewById(R.id.line_history_delete_btn);
		deleteButton.setOnClickListener(new ClearHistoryClickListener(this));
		getAllButton = (Button) findViewById(R.id.line_history_getall_btn);
		getAllButton.setOnClickListener(new ResetTextClickListener(this));
	}

	@Override
	public void onResume() {
		// Reloading here rebuilds the list each time the activity returns to the foreground, not
		// only when it is created.
		refreshHistory();
		super.onResume();
	}

	/**
	 * The null check covers a call made before initContent has built the adapter; the DAO load
	 * still runs.
	 */
	final void refreshHistory() {
		historyDao.loadAll();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBack(View v) {
		// Same "comeFrom" check as initContent; the result code is set before the base back
		// handling runs.
		if (intent.getExtras().getString("comeFrom") != null
				&& intent.getExtras().getString("comeFrom").equals("book"))
			setResult(100);// 从乘车簿进入时返回结果码100
		super.onBack(v);

	}
}
