/*
 * Opens StopModelActivity for the station named on the map info window button, after a
 * double-click guard.
 */
package cn.com.calrenia.callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.view.StopModelActivity;

	class InfoClickListener implements View.OnClickListener {
		MarkerClickListener owner;

		InfoClickListener(MarkerClickListener owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (ClickThrottle.isDoubleClick()) {
				return;
			}
			// owner.owner is the AroundStationCallBack; the last marker click set its
			// stationButton text to the station name.
			String stopName = owner.owner.stationButton.getText().toString();
			Intent intent = new Intent();
			intent.setClass(owner.owner.context, StopModelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activity_title", stopName);
			bundle.putBoolean("activity_collect", true);
			intent.putExtras(bundle);
			owner.owner.context.startActivity(intent);
		}
	}
