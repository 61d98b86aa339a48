/*
 * Shows the saved bus lines in a list backed by LineCollectAdapter. It wires the item tap, the
 * long press, the line-search button and the clear-all button to small listener classes that keep
 * a reference to this fragment. Those listeners call back into lineDao and refreshList, which is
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
import cn.com.calrenia.adapter.LineCollectAdapter;
import cn.com.calrenia.database.LineCollectDao;

public class LineFragment extends Fragment {

    View rootView;

    private ListView listView;
    private Button clearButton;
    private LineCollectAdapter adapter;
    private Button lineSearchButton;
    LineCollectDao lineDao = new LineCollectDao();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bus_layout_line, container,
                false);

        listView = (ListView) rootView.findViewById(R.id.bus_line_list);

        adapter = new LineCollectAdapter(rootView.getContext());
        listView.setAdapter(adapter);
        // The tap and long-press handlers both read rows through the list's getItemAtPosition, so
        // they depend on this adapter's rows.
        listView.setOnItemClickListener(new LineCollectItemClickListener(this));

        listView.setOnItemLongClickListener(new LineCollectItemLongClickListener(this));

        lineSearchButton = (Button) rootView.findViewById(R.id.bus_line_bt);
        lineSearchButton.setOnClickListener(new LineHistoryButtonListener(this));

        clearButton = (Button) rootView.findViewById(R.id.line_collect_delete_btn);
        clearButton.setOnClickListener(new ClearLineCollectButtonListener(this));


        return rootView;
    }

    @Override
    public void onResume() {
        refreshList();
        super.onResume();
    }


    /**
     * Calls lineDao.loadAll(), ignores its return value, and then notifies the adapter so that the
     * list redraws. The null check covers any call made before onCreateView has created the
     * adapter.
     */
    final void refreshList() {
        lineDao.loadAll();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
