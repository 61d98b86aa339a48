/*
 * Fragment form of the nearby-stops screen that inflates a list with an empty-state text and
 * requests a location fix from the application's shared client. An ArroudLocationReceiver bound to
 * this fragment handles the "LOCATION" broadcast. The receiver is registered on the host activity
 * in onCreateView and unregistered from the activity in onDestroy.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.task.LocationTaskSubmitter;

import com.baidu.location.LocationClient;

// 附近站点
public class ArroudFragment extends Fragment {
	ListView listView;
	TextView noText;
	LocationTaskSubmitter routeHelper = new LocationTaskSubmitter();
	private LocationClient locationClient;
	private BroadcastReceiver locationReceiver = new ArroudLocationReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View around = inflater.inflate(R.layout.around_text, container, false);
		listView = (ListView) around.findViewById(R.id.aroundText_lv);
		noText = (TextView) around.findViewById(R.id.around_no);
		IntentFilter filter = new IntentFilter("LOCATION");
		// The receiver is registered on the activity rather than the fragment, so it has to be
		// unregistered through getActivity(), as onDestroy does.
		getActivity().registerReceiver(locationReceiver, filter);
		locationClient = ((BusApplication) getActivity().getApplication()).locationClient;
		locationClient.requestLocation();
		return around;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
}
