/*
 * Opens StopModelActivity for the tapped row of the nearby-stations list, passing the station name
 * as the title.
 */
package cn.com.calrenia.callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.view.StopModelActivity;

class StopItemClickListener implements AdapterView.OnItemClickListener {

	AroundStationCallBack owner;

	StopItemClickListener(AroundStationCallBack owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the owner's stations list directly, the same list given to
		// AroundAdapter; an entry with an empty name is ignored.
		if (!owner.stations.get(position).get("name").toString().equals("")) {
			String stopName = owner.stations.get(position).get("name")
					.toString();
			Intent intent = new Intent();
			intent.setClass(owner.context, StopModelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activity_title", stopName);
			bundle.putBoolean("activity_collect", true);
			intent.putExtras(bundle);
			owner.context.startActivity(intent);
		}
	}

}
