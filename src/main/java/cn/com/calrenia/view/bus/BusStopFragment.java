/*
 * Shows the saved bus stops in a list backed by StopCollectAdapter. It wires the item tap, the
 * long press, the stop-search button and the clear-all button to small listener classes that keep
 * a reference to this fragment. Those listeners call back into stopDao and refreshList, which is
 * why both are package-visible rather than private. The list is refreshed on each resume.
 */
package cn.com.calrenia.view.bus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.StopCollectAdapter;
import cn.com.calrenia.database.StopCollectDao;

public class BusStopFragment extends Fragment {
    View rootView;

    private ListView listView;
    private Button clearButton;
    private StopCollectAdapter adapter;
    private Button stopSearchButton;
    StopCollectDao stopDao = new StopCollectDao();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bus_layout_busstop, container,
                false);

        listView = (ListView) rootView.findViewById(R.id.bus_busstop_list);

        adapter = new StopCollectAdapter(rootView.getContext());
        listView.setAdapter(adapter);

        // The tap and long-press handlers both read rows through the list's getItemAtPosition, so
        // they depend on this adapter's rows.
        listView.setOnItemClickListener(new StopCollectItemClickListener(this));
        listView.setOnItemLongClickListener(new StopCollectItemLongClickListener(this));


        stopSearchButton = (Button) rootView.findViewById(R.id.bus_stop_bt);
        stopSearchButton.setOnClickListener(new StopHistoryButtonListener(this));

        clearButton = (Button) rootView.findViewById(R.id.busstop_collect_delete_btn);
        clearButton.setOnClickListener(new ClearStopCollectButtonListener(this)
        );


        return rootView;
    }

    @Override
    public void onResume() {
        refreshList();
        super.onResume();
    }


    /**
     * Calls stopDao.queryAll(), ignores its return value, and then notifies the adapter so that
     * the list redraws. The null check covers any call made before onCreateView has created the
     * adapter.
     */
    final void refreshList() {
        stopDao.queryAll();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
