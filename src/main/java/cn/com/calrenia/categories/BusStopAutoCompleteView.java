/*
 * Autocomplete widget for bus stop names: typing either sends a search to the server or filters
 * the last server reply locally, and the matches show in a ListView below the input. onResult
 * fills filteredStops and copies it into allStops. The text watcher chooses between a new request
 * and local filtering by checking whether the new text still contains requestedText. filteredStops
 * is the same list object the adapter was built with, so it is only cleared and refilled in place,
 * and refreshList follows each change. Item clicks, list touches and the clear button go to
 * separate listeners that reach into the package-private fields.
 */
package cn.com.calrenia.categories;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.StopSearchAdapter;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.StopHistoryDao;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.task.StopTaskSubmitter;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.StopHistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 公交站台名自动补全
 *
 */
public class BusStopAutoCompleteView extends LinearLayout implements
		ResultCallback<Object> {
	public BusStopAutoCompleteView(Context context) {
		super(context);
		// Kept for hideKeyboard, which casts it to StopHistoryActivity, so this view must sit
		// inside that activity.
		this.context = context;
		initView(context);
	}

	
	public BusStopAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	EditText searchInput;
	private ListView resultList;
	StopSearchAdapter adapter;
	private StopTaskSubmitter stopRequest = new StopTaskSubmitter();
	/**
	 * This exact instance is held by the adapter, so it is never reassigned, only cleared and
	 * refilled.
	 */
	public List<StopHistoryEntity> filteredStops = new ArrayList<StopHistoryEntity>();
	/**
	 * Cache of the whole last server reply; local filtering reads from it and onResult replaces it
	 * with a fresh copy.
	 */
	public List<StopHistoryEntity> allStops = new ArrayList<StopHistoryEntity>();
	StopHistoryDao stopHistoryDao = new StopHistoryDao(); 
	/**
	 * Read by StopItemClickListener for its int "transfer" entry. It must be set before any item
	 * is clicked.
	 */
	Bundle transferArgs;
	public void setTransferArgs(Bundle t){
		transferArgs=t;
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; addView at the end of this method attaches it to this layout.
		View view = inflater.inflate(R.layout.custom_auto_complete_view, null);
		
		searchInput = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
		searchInput.setHint(R.string.please_input_busstopname);
		resultList = (ListView) view.findViewById(R.id.custom_auto_complete_listview);
		
		// Any touch on the result list hides the soft keyboard so the matches are not covered.
		resultList.setOnTouchListener(new BusStopHideKeyboardTouchListener(this));
		
		// Bound to the filteredStops instance itself, which is why that list is mutated and never
		// replaced.
		adapter = new StopSearchAdapter(getContext(), filteredStops);
		resultList.setAdapter(adapter);

		searchInput.addTextChangedListener(new BusStopFilterTextWatcher());

		ImageView clearButton = (ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		resultList.setOnItemClickListener(new StopItemClickListener(this, context));
		clearButton.setOnClickListener(new BusStopClearClickListener());
		
		addView(view);
	}
	
	//接收服务器返回的公交站台列表
	@Override
	public void onResult(Object json) {
		// Each response replaces the list, so replies to several requests do not add up.
		filteredStops.clear();
		// A null parse result leaves filteredStops empty, and allStops becomes empty too after the
		// copy below.
		JSONArray arr = (JSONArray) ResponseParser.parseResponse(json);
		if (arr != null) {
			// A malformed item ends the loop, and the items parsed before it stay in the list.
			try {
				for (int i = 0; i < arr.length(); i++) {
					StopHistoryEntity u = new StopHistoryEntity();
					u.setStopName(arr.getJSONObject(i).getString("name"));
					filteredStops.add(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//保存所有从服务器返回的站台名
		allStops = new ArrayList<StopHistoryEntity>(filteredStops);
		refreshList();
	}

	//刷新下拉框
	final void refreshList() {
		// The adapter read back here is the same object stored in the adapter field.
		StopSearchAdapter adapter = ((StopSearchAdapter) this.resultList.getAdapter());
		adapter.notifyDataSetChanged();
	}
	
	//设置输入框文本
	public void setSearchText(CharSequence text) {
		searchInput.setText(text);
	}
	
	//向服务器请求站台列表
	private void requestStopNames(String input) {
		// Recorded before the asynchronous request is sent, so later edits are compared against it
		// even while the reply is still pending.
		requestedText = input;
		// The argument array holds the city number first and the typed text second.
		stopRequest.submitStopSearchTask(getContext(), this, new Object[] {
				Integer.valueOf(AppConfig.getCityNo()), input });
	}
	
	public void clearSearchText() {
		this.setSearchText("");
	}
	
	//隐藏输入法键盘
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) { 
        	View v = ((StopHistoryActivity) this.context).getCurrentFocus();
        	IBinder token = v.getWindowToken();
        	imm.hideSoftInputFromWindow(token, 0);
        }
	}
	Context context;
	//最近一次向服务器请求的文本
	private String requestedText;
	//下拉框文本变化监听
	private class BusStopFilterTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Blank or whitespace-only text empties both lists, so the next non-blank text always
			// triggers a request.
			if(s!=null&&!s.toString().trim().equals("")){
				
				// The server is asked again unless the text still contains the text last asked
				// for; such narrower edits filter the cached allStops with a case-sensitive
				// substring match.
				if(allStops.isEmpty() || !s.toString().contains(requestedText)){ //如果为空
					String input = searchInput.getText().toString();
					requestStopNames(input);
				}else{
					// Cleared in place so the adapter sees the narrowed list.
					filteredStops.clear();
					for(int i=0;i<allStops.size();i++){
						StopHistoryEntity old = allStops.get(i);
						if(old.getStopName().indexOf(s.toString())!=-1){
							filteredStops.add(old);
						}
					}
				}

			}else{
				filteredStops.clear();
				allStops.clear();
			}
			// Runs after every edit, including the request branch, where the list only changes
			// once onResult arrives.
			refreshList();
		}
	}
	

	/**
	 * Emptying the input here fires the text watcher's blank branch, which clears both lists;
	 * ClickThrottle drops rapid repeat taps.
	 */
	private class BusStopClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!ClickThrottle.isDoubleClick()) {
				switch (v.getId()) {
				case R.id.custom_auto_complete_clear_text:
					searchInput.setText("");
					break;
				}
			}
		}
	}
	

}
