/*
 * Autocomplete widget for bus line names that works like the stop version: edits either ask the
 * server for lines or filter the cached reply, and the ListView shows filteredLines through a
 * LineSearchAdapter. Server replies are mapped by JsonBeanMapper to LineHistoryEntity objects and
 * copied into allLines. The watcher chooses between a new request and local filtering by whether
 * the text still contains requestedText. filteredLines is the adapter's own list, so it is only
 * cleared and refilled, followed by refreshList. It keeps no Context field and casts getContext()
 * to LineHistoryActivity when hiding the keyboard.
 */
package cn.com.calrenia.categories;

import android.content.Context;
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
import cn.com.calrenia.adapter.LineSearchAdapter;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.database.LineHistoryDao;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.task.LineTaskSubmitter;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.LineHistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 公交线路自动补全
 * 
 */
public class LineAutoCompleteView extends LinearLayout implements
		ResultCallback<Object> {
	public LineAutoCompleteView(Context context) {
		super(context);
		initView(context);
	}

	public LineAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}
	public EditText searchInput;
	private ListView resultList;
	LineSearchAdapter adapter;
	private LineTaskSubmitter lineRequest = new LineTaskSubmitter();
	/**
	 * This exact instance is held by the adapter, so it is only cleared and refilled, never
	 * reassigned.
	 */
	public List<LineHistoryEntity> filteredLines = new ArrayList<LineHistoryEntity>();
	/**
	 * Cache of the whole last server reply, replaced by a fresh copy in onResult and read by local
	 * filtering.
	 */
	public List<LineHistoryEntity> allLines = new ArrayList<LineHistoryEntity>();
	
	LineHistoryDao lineHistoryDao = new LineHistoryDao();
	//最近一次向服务器请求的文本
	private String requestedText;
	/**
	 * Package-private flag written through setTransferMode, so listeners in this package can read
	 * it.
	 */
	boolean transferMode = false;
	public void setTransferMode(boolean transferMode) {
		this.transferMode = transferMode;
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Uses the same layout as the stop view; only the hint set below differs.
		View view = inflater.inflate(R.layout.custom_auto_complete_view, null);
		searchInput = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
		searchInput.setHint(R.string.please_input_linename);
		resultList = (ListView) view.findViewById(R.id.custom_auto_complete_listview);

		// Bound to the filteredLines instance, which is why that list is mutated in place.
		adapter = new LineSearchAdapter(getContext(), filteredLines);
		resultList.setAdapter(adapter);
		searchInput.addTextChangedListener(new LineFilterTextWatcher());
		ImageView clearButton = (ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		resultList.setOnTouchListener(new LineHideKeyboardTouchListener(this));
		resultList.setOnItemClickListener(new LineItemClickListener(this));
		clearButton.setOnClickListener(new LineClearClickListener());
		
		addView(view);
	}
	//接收服务器返回的公交线路列表
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object json) {
		// As with stops, parsed lines replace filteredLines and that list is then copied into
		// allLines as the filter cache.
		filteredLines.clear();
		// A null parse result leaves filteredLines empty, and allLines becomes empty too after the
		// copy.
		JSONArray arr = (JSONArray) ResponseParser.parseResponse(json);
		if (arr != null) {
			// If toObjectList throws, nothing is added. If a later cast fails, the lines added
			// before it stay.
			try {
				List<Object> lineList = JsonBeanMapper.toObjectList(arr, LineHistoryEntity.class);
				for(int i=0;i<lineList.size();i++){
					LineHistoryEntity u =(LineHistoryEntity) lineList.get(i);
					filteredLines.add(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A copy, so clearing filteredLines while filtering leaves the cache intact.
		allLines = new ArrayList<LineHistoryEntity>(filteredLines);
		refreshList();
	}

	final void refreshList() {
		LineSearchAdapter adapter = ((LineSearchAdapter) this.resultList.getAdapter());
		adapter.notifyDataSetChanged();
	}

	public void setSearchText(CharSequence text) {
		searchInput.setText(text);
	}
	
	private void requestLines(String input) {
		// Set before the asynchronous request, so later edits are compared against it even before
		// the reply arrives.
		requestedText = input;
		lineRequest.submitLineSearchTask(getContext(), this, new Object[] {
				Integer.valueOf(AppConfig.getCityNo()), input });
	}

	public void clearSearchText() {
		this.setSearchText("");
	}
	
	final void hideKeyboard() {
		// Casting getContext() to LineHistoryActivity requires this view to be hosted directly in
		// that activity.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) { 
        	View v = ((LineHistoryActivity) getContext()).getCurrentFocus();
        	IBinder token = v.getWindowToken();
        	imm.hideSoftInputFromWindow(token, 0);
        }
	}


	private class LineFilterTextWatcher implements TextWatcher {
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
				
				// The server is queried unless the text still contains the text last queried;
				// such narrower edits filter allLines locally by substring of getName.
				if(allLines.isEmpty() || !s.toString().contains(requestedText)){
					String input = searchInput.getText().toString();
					requestLines(input);
				}else{
					// Cleared in place so the adapter sees only the lines whose names contain the
					// text.
					filteredLines.clear();
					for(int i=0;i<allLines.size();i++){
						LineHistoryEntity old = allLines.get(i);
						if(old.getName().indexOf(s.toString())!=-1){
							filteredLines.add(old);
						}
					}
				}

			}else{
				filteredLines.clear();
				allLines.clear();
			}
			// Called on every edit, including the request branch, where the shown lines only
			// change when onResult arrives.
			refreshList();
		}
	}
	/**
	 * Emptying the input fires the watcher's blank branch, which clears both lists; ClickThrottle
	 * drops rapid repeat taps.
	 */
	private class LineClearClickListener implements View.OnClickListener {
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
