/*
 * Builds the transfer screen: two station buttons that broadcasts fill in, clear and swap buttons,
 * a search button that hands the pair of stops to a task submitter, and an expandable list of
 * saved transfer plans. The saved plans are read from AppConfig.transitFavorites after
 * transitDao.refreshCache(). buildStartEndPairs turns them into distinct start/end groups, and
 * groupTransits collects each group's plans. Both lists feed the adapter in onCreateView and again
 * in refreshData on every resume. StopNameReceiver is registered in onCreateView and unregistered
 * in onDestroy, and it writes into the same buttons whose texts onClick reads.
 */
package cn.com.calrenia.view.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.TransitCollectAdapter;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.callback.TransferPlanCallBack;
import cn.com.calrenia.database.TransitCollectDao;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.task.TransferTaskSubmitter;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.ToastUtil;
import cn.com.calrenia.view.StopHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferFragment extends Fragment implements View.OnClickListener {
    View rootView;  //记录这个Fragment用到的布局,用户后面递归搜索里面的控件或activity访问控件

    private Button startStationButton;
    private Button endStationButton;
    private ImageButton startClearButton;
    private ImageButton endClearButton;
    private ImageButton swapButton;
    private ImageButton searchButton;

    ExpandableListView transitListView;
    TransitCollectAdapter adapter;
    /**
     * Holds one map per distinct start/end pair, with the keys "startStopName" and "endStopName".
     * Each map becomes a group header in the expandable list.
     */
    List<Map<String, Object>> startEndPairs;
    /**
     * Runs parallel to startEndPairs: entry i holds every saved plan whose stops match pair i, and
     * those plans become the children of group i.
     */
    List<List<TransitCollectEntity>> transitGroups;

    /**
     * onClick passes it the context, a TransferPlanCallBack and the arguments city number, start
     * name and end name.
     */
    TransferTaskSubmitter transitSearcher = new TransferTaskSubmitter();

    private TransitCollectDao transitDao = new TransitCollectDao();

    /**
     * Created along with the fragment, so the same instance is registered in onCreateView and
     * unregistered in onDestroy.
     */
    StopNameReceiver stopNameReceiver = new StopNameReceiver();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bus_layout_transfer, container, false);

        // Called before the groups below are built from AppConfig.transitFavorites, the same order
        // that refreshData keeps.
        transitDao.refreshCache();

        startStationButton = (Button) rootView.findViewById(R.id.search_transit_bt_startStation);
        endStationButton = (Button) rootView.findViewById(R.id.search_transit_bt_endStation);
        startClearButton = (ImageButton) rootView.findViewById(R.id.search_transit_im_startStop_clear);
        endClearButton = (ImageButton) rootView.findViewById(R.id.search_transit_im_endStop_clear);
        swapButton = (ImageButton) rootView.findViewById(R.id.search_transit_ib_changeSE);
        searchButton = (ImageButton) rootView.findViewById(R.id.search_transit_ib_searchRide);

        // A single listener, this fragment, serves all six buttons, and onClick tells them apart
        // by view id.
        startStationButton.setOnClickListener(this);
        endStationButton.setOnClickListener(this);
        startClearButton.setOnClickListener(this);
        endClearButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);


        transitListView = (ExpandableListView) rootView.findViewById(R.id.search_elv_Transit);
        // The pairs must be built first because groupTransits keys its groups by them. For
        // example, favorites A→B, C→D, A→B give the pairs [A→B, C→D].
        startEndPairs = buildStartEndPairs(AppConfig.transitFavorites);
        transitGroups = groupTransits(AppConfig.transitFavorites, startEndPairs);

        adapter = new TransitCollectAdapter(rootView.getContext(), startEndPairs, transitGroups);
        transitListView.setAdapter(adapter);
        // Long presses go to a listener that returns false, so it leaves them unconsumed.
        transitListView.setOnItemLongClickListener(new TransferItemLongClickListener(this));

        transitListView.setOnChildClickListener(new PlanChildClickListener(this));  //要OnChildClickListener()


        // The action added here must match the string that StopNameReceiver checks, or the
        // received stop names are ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TRANSFER_STOPNAME");
        rootView.getContext().registerReceiver(stopNameReceiver, intentFilter);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // The station buttons open StopHistoryActivity, and each clear button blanks its station
        // and hides its own icon. Swap and search work only on the button texts.
        switch (v.getId()) {
            case R.id.search_transit_bt_startStation:
                Intent intentStartSearch = new Intent();
                intentStartSearch.setClass(rootView.getContext(), StopHistoryActivity.class);
                Bundle bundleStart = new Bundle();
                bundleStart.putString("activity_title", "起始站点搜索");
                // The transfer extra is 1 here and 2 for the end picker; apart from the title, it
                // is the only thing that tells the two searches apart.
                bundleStart.putInt("transfer", 1);
                intentStartSearch.putExtras(bundleStart);
                rootView.getContext().startActivity(intentStartSearch);
                break;
            case R.id.search_transit_im_startStop_clear:
                startStationButton.setText("");
                startClearButton.setVisibility(View.GONE);
                break;
            case R.id.search_transit_bt_endStation:
                Intent intentEndSearch = new Intent();
                intentEndSearch.setClass(rootView.getContext(), StopHistoryActivity.class);
                Bundle bundleEnd = new Bundle();
                bundleEnd.putString("activity_title", "终点站点搜索");
                bundleEnd.putInt("transfer", 2);
                intentEndSearch.putExtras(bundleEnd);
                rootView.getContext().startActivity(intentEndSearch);
                break;
            case R.id.search_transit_im_endStop_clear:
                endStationButton.setText("");
                endClearButton.setVisibility(View.GONE);
                break;
            case R.id.search_transit_ib_changeSE:
                String tempStop;
                tempStop = startStationButton.getText().toString();
                startStationButton.setText(endStationButton.getText().toString());
                endStationButton.setText(tempStop);
                // Swapping the texts also swaps which clear icon shows. If both icons are visible
                // or both are hidden, they already match the swapped texts, so nothing changes.
                if (startClearButton.getVisibility() == View.VISIBLE && endClearButton.getVisibility() == View.GONE) {
                    startClearButton.setVisibility(View.GONE);
                    endClearButton.setVisibility(View.VISIBLE);
                } else if (endClearButton.getVisibility() == View.VISIBLE && startClearButton.getVisibility() == View.GONE) {
                    endClearButton.setVisibility(View.GONE);
                    startClearButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.search_transit_ib_searchRide:
                // Disabled at once so that a second tap cannot start another search. Every failed
                // check below enables it again before returning, and a valid pair hands the button
                // to TransferPlanCallBack.
                searchButton.setEnabled(false);
                String startStop = startStationButton.getText().toString();
                String endStop = endStationButton.getText().toString();
                //进行判断操作
                if (startStop.equals(endStop) && !startStop.equals("")) {
                    ToastUtil.show(rootView.getContext(), "您已经在这里了");
                    searchButton.setEnabled(true);
                    return;
                } else if (startStop.equals("") && endStop.equals("")) {
                    ToastUtil.show(rootView.getContext(), "请输入起点站和终点站名称");
                    searchButton.setEnabled(true);
                    return;
                } else if (startStop.equals("")) {
                    ToastUtil.show(rootView.getContext(), "请输入起点站名称");
                    searchButton.setEnabled(true);
                    return;
                } else if (endStop.equals("")) {
                    ToastUtil.show(rootView.getContext(), "请输入终点站名称");
                    searchButton.setEnabled(true);
                    return;
                } else if (!startStop.equals("") && !endStop.equals("")) {
                    // The city number, start name and end name are packed into the task arguments
                    // in that order.
                    transitSearcher.submitTransferTask(rootView.getContext(),
                            new TransferPlanCallBack(rootView.getContext(), startStop, endStop, searchButton),
                            new Object[]{AppConfig.getCityNo(), startStop, endStop});
                }
                break;
        }
    }

    @Override
    public void onResume() {
        refreshData();
        // Hides the keyboard through the root view's window token on every resume, after the saved
        // plans have been reloaded.
        InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(rootView.getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0); //强制隐藏键盘
        super.onResume();
    }

    /**
     * Reloads the favorites and replaces both lists. It does nothing while adapter is still null,
     * that is, before onCreateView has run.
     */
    private void refreshData() {
        transitDao.refreshCache();
        if (adapter != null) {

            startEndPairs = buildStartEndPairs(AppConfig.transitFavorites);
            transitGroups = groupTransits(AppConfig.transitFavorites, startEndPairs);

            // New lists are built rather than edited in place, so the adapter must receive them
            // through setData before it is notified.
            adapter.setData(startEndPairs, transitGroups);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same root view context that registered the receiver in onCreateView.
        rootView.getContext().unregisterReceiver(stopNameReceiver);
        super.onDestroy();
    }

    /**
     * Fills a station button from a TRANSFER_STOPNAME broadcast and shows that station's clear
     * icon.
     */
    class StopNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRANSFER_STOPNAME")) {
                // startStopName is checked first, so an intent carrying both extras sets only the
                // start station.
                if (intent.getExtras().getString("startStopName") != null) {
                    String startStopName = intent.getExtras().getString("startStopName");
                    startStationButton.setText(startStopName);
                    startClearButton.setVisibility(View.VISIBLE);
                } else if (intent.getExtras().getString("endStopName") != null) {
                    String endStopName = intent.getExtras().getString("endStopName");
                    endStationButton.setText(endStopName);
                    endClearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the distinct start/end pairs in the order each first appears. Every favorite after
     * the first is compared by both names with all pairs kept so far. For example, [A→B, C→D, A→B,
     * A→D] gives [A→B, C→D, A→D], and an empty input gives an empty list.
     */
    public ArrayList<Map<String, Object>> buildStartEndPairs(List<TransitCollectEntity> transitCollectEntityList) {
        boolean isSame;
        ArrayList<Map<String, Object>> startEndPairs = new ArrayList<Map<String, Object>>();
        int transitCount = transitCollectEntityList.size();
        for (int i = 0; i < transitCount; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (i == 0) {
                map.put("startStopName", transitCollectEntityList.get(i).getStartStop());
                map.put("endStopName", transitCollectEntityList.get(i).getEndStop());
                startEndPairs.add(map);
            }
            // 跳过起终点重复的收藏
            else if (i != 0) {
                // Reset for each favorite. Once any kept pair matches both names it stays true,
                // and the scan still runs to the end of the list.
                isSame = false;
                for (int j = 0; j < startEndPairs.size(); j++) {
                    if (startEndPairs.get(j).get("startStopName").toString().equals(transitCollectEntityList.get(i).getStartStop()) &&
                            startEndPairs.get(j).get("endStopName").toString().equals(transitCollectEntityList.get(i).getEndStop())) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    map.put("startStopName", transitCollectEntityList.get(i).getStartStop());
                    map.put("endStopName", transitCollectEntityList.get(i).getEndStop());
                    startEndPairs.add(map);
                }
            }
        }
        return startEndPairs;
    }

    /**
     * Builds one list per pair, in pair order, by scanning all favorites for matching start and
     * end names, and keeps the favorites' order inside each group. With favorites [A→B, C→D, A→B]
     * and pairs [A→B, C→D], the result is [[fav0, fav2], [fav1]].
     */
    public List<List<TransitCollectEntity>> groupTransits(List<TransitCollectEntity> transitCollectEntityList, List<Map<String, Object>> startEndPairs) {
        List<List<TransitCollectEntity>> transitEntityLists = new ArrayList<List<TransitCollectEntity>>();
        for (int i = 0; i < startEndPairs.size(); i++) {
            List<TransitCollectEntity> transitEntityList = new ArrayList<TransitCollectEntity>();
            for (int j = 0; j < transitCollectEntityList.size(); j++) {
                if (startEndPairs.get(i).get("startStopName").toString().equals(transitCollectEntityList.get(j).getStartStop()) &&
                        startEndPairs.get(i).get("endStopName").toString().equals(transitCollectEntityList.get(j).getEndStop())) {
                    transitEntityList.add(transitCollectEntityList.get(j));
                }
            }
            // A group is added even when it is empty, which keeps its index aligned with
            // startEndPairs for the adapter.
            transitEntityLists.add(transitEntityList);
        }
        return transitEntityLists;
    }
}
