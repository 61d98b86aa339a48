/*
 * Shows the steps of one chosen bus route and lets the user collect it or open a line's board.
 * initContent reads the "plan" flag (true for a direct route, false for one transfer), the route
 * JSON in "data" and the start and end stop names. From these it builds a TransitCollectEntity,
 * looks for a similar stored entry to pick the star icon, and fills the header and step rows.
 * Direct routes carry name, no, upDown, lineUpDown and stopNum at the top level, while transfer
 * routes carry them inside "start" and "end", plus a "transit" stop name.
 */
package cn.com.calrenia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.TransitCollectDao;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭乘详情页面
 * 
 */
public class RideDetailActivity extends BaseActivity {
	TextView tvDetail2;
	TextView tvDetail3;
	Boolean isPlan;
	JSONObject routeJson;
	String startStop;
	String endStop;
	TransitCollectEntity collectEntity;
	TransitCollectDao transitCollectDao;
	List<TransitCollectEntity> collectList;
	ImageButton collectButton;
	ImageButton shareButton;
	TextView startText;
	ImageView startIcon;
	TextView endText;
	LinearLayout detailLayout1;
	LinearLayout detailLayout2;
	TextView tvTitle;
	TextView tvDetail1;
	/**
	 * The step texts default to empty, so any row that is not filled, such as the second step of a
	 * direct route or text after a JSON error, is shown blank instead of null.
	 */
	String title = "";
	String detail1 = "";
	String detail2 = "";
	String detail3 = "";

	public RideDetailActivity() {
		layoutId = R.layout.ridedetail;
	}

	/**
	 * Opens BusStopBoardActivity for one leg. Mode 1 is the first leg, boarding at the start stop,
	 * and mode 2 is the second leg, boarding at the transit stop. For a direct route the mode is
	 * ignored and the top-level line is used.
	 */
	class RideDetailClickListener implements View.OnClickListener {
		int mode;

		public RideDetailClickListener(Context ctx, int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			if (ClickThrottle.isDoubleClick()) {
				return;
			}
			Intent jump;
			try {
				jump = new Intent();
				jump.setClass(RideDetailActivity.this, BusStopBoardActivity.class);

				Bundle bundle = new Bundle();
				bundle.putBoolean("activity_collect", true);
				bundle.putBoolean("activity_share", true);
				bundle.putBoolean("activity_table", true);
				if (isPlan) {
					bundle.putString("activity_title", routeJson.getString("name"));
					// Values are read as objects and converted through toString, so numeric and
					// string JSON values such as 3 or "3" both parse. A non-numeric value throws
					// NumberFormatException, which is printed, and the board screen is not opened.
					bundle.putInt("updown", Integer.valueOf(routeJson.get("upDown").toString()));
					// The line number goes into the bundle as a Serializable Integer, not as an
					// int extra.
					bundle.putSerializable("lineNo", Integer.valueOf(routeJson.get("no").toString()));
					bundle.putString("stopName", startStop);
				} else {
					// For a transfer route with a mode other than 1 or 2, the bundle carries only
					// the three boolean flags.
					if (mode == 1) {
						bundle.putString("activity_title", routeJson.getJSONObject("start").getString("name"));
						bundle.putInt("updown", Integer.valueOf(routeJson.getJSONObject("start").get("upDown").toString()));
						bundle.putSerializable("lineNo",
								Integer.valueOf(routeJson.getJSONObject("start").get("no").toString()));
						bundle.putString("stopName", startStop);
					} else if (mode == 2) {
						bundle.putString("activity_title", routeJson.getJSONObject("end").getString("name"));
						bundle.putInt("updown", Integer.valueOf(routeJson.getJSONObject("end").get("upDown").toString()));
						bundle.putSerializable("lineNo",
								Integer.valueOf(routeJson.getJSONObject("end").get("no").toString()));
						// For the second leg the boarding stop is the transit stop, not endStop.
						bundle.putString("stopName", routeJson.getString("transit"));
					}
				}
				jump.putExtras(bundle);
				startActivity(jump);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initContent() {
		// 获取上级数据
		isPlan = intent.getBooleanExtra("plan", false);
		try {
			routeJson = new JSONObject(intent.getExtras().get("data").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startStop = intent.getStringExtra("start");
		endStop = intent.getStringExtra("end");

		// Order matters here: the collect button must be bound before initCollectState sets its
		// background, and initCollectEntity must run first because initCollectState searches for
		// that entity.
		collectButton = (ImageButton) findViewById(R.id.activity_collect);
		initCollectEntity();
		initCollectState();
		collectButton.setOnClickListener(new RideDetailCollectListener(this));
		initStartEnd();
		initDetailViews();
		shareButton = (ImageButton) findViewById(R.id.activity_share);
		shareButton.setOnClickListener(new RideDetailShareListener(this));
	}

	private void initDetailViews() {
		detailLayout1 = (LinearLayout) findViewById(R.id.ridedetail_ll1);
		detailLayout2 = (LinearLayout) findViewById(R.id.ridedetail_ll2);
		tvTitle = (TextView) findViewById(R.id.ridedetail_tv1);
		tvDetail1 = (TextView) findViewById(R.id.ridedetail_tv2);
		tvDetail2 = (TextView) findViewById(R.id.ridedetail_tv3);
		tvDetail3 = (TextView) findViewById(R.id.ridedetail_tv4);
		try {
			if (isPlan) { // 如果是直达
				title = startStop;
				// Example: name "K1", stopNum 5 and endStop "X" give "乘坐K1，经过5站，到达X".
				detail1 = "乘坐" + routeJson.get("name").toString() + "，经过" + routeJson.get("stopNum").toString()
						+ "站，到达" + endStop;
				detail3 = "到达终点";
				detailLayout1.setVisibility(View.GONE);
				detailLayout2.setVisibility(View.GONE);
				// Mode 0 is passed here, but the click handler ignores the mode for direct routes.
				tvDetail1.setOnClickListener(new RideDetailClickListener(this, 0));
			} else {// 如果是搭乘转车
				title = startStop;
				// For a transfer route the first step ends at the transit stop and the second step
				// starts from it, so "transit" must be present in the JSON.
				detail1 = "乘坐" + routeJson.getJSONObject("start").get("name").toString() + "，经过"
						+ routeJson.getJSONObject("start").get("stopNum").toString() + "站，到达"
						+ routeJson.get("transit").toString();
				detail2 = "乘坐" + routeJson.getJSONObject("end").get("name").toString() + "，经过"
						+ routeJson.getJSONObject("end").get("stopNum").toString() + "站，到达" + endStop;
				detail3 = "到达终点";

				tvDetail1.setOnClickListener(new RideDetailClickListener(this, 1));
				tvDetail2.setOnClickListener(new RideDetailClickListener(this, 2));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvTitle.setText(title);
		tvDetail1.setText(detail1);
		tvDetail2.setText(detail2);
		tvDetail3.setText(detail3);
	}

	private void initStartEnd() {
		startText = (TextView) findViewById(R.id.rideDetail_tv_start);
		startIcon = (ImageView) findViewById(R.id.rideDetail_iv);
		endText = (TextView) findViewById(R.id.rideDetail_tv_end);
		try {
			// A direct route shows its one line name and hides the start icon, and endText keeps
			// whatever the layout gives it.
			if (isPlan) {
				startText.setText(routeJson.get("name").toString());
				startIcon.setVisibility(View.GONE);
			} else if (!isPlan) {
				// For a transfer route both legs' line names are shown.
				startText.setText(routeJson.getJSONObject("start").get("name").toString());
				endText.setText(routeJson.getJSONObject("end").get("name").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void initCollectState() {
		// A new DAO is built and queried on each call, so the icon follows the stored state at
		// that moment: an empty match list shows unstored, and anything else shows stored.
		transitCollectDao = new TransitCollectDao();
		collectList = transitCollectDao.findSimilar(collectEntity);
		if (collectList.isEmpty()) {
			collectButton.setBackgroundResource(R.drawable.unstored);
		} else {
			collectButton.setBackgroundResource(R.drawable.stored);
		}
	}

	private void initCollectEntity() {
		collectEntity = new TransitCollectEntity();
		try {
			if (isPlan) {
				// The city number is taken from AppConfig at the time the screen opens.
				collectEntity.setCityNo(AppConfig.getCityNo());

				collectEntity.setStartLineNo(Integer.valueOf(routeJson.get("no").toString()));
				collectEntity.setStartLineName(routeJson.getString("name"));
				collectEntity.setStartUpDown(Integer.valueOf(routeJson.get("upDown").toString()));
				collectEntity.setStartLineUpDown(routeJson.getString("lineUpDown"));
				collectEntity.setStartStopNum(Integer.valueOf(routeJson.get("stopNum").toString()));

				// A direct route has no second leg, so the transfer field and the end-leg fields
				// are marked with the string "null" and -1.
				collectEntity.setTransitStop("null");

				collectEntity.setEndLineNo(-1);
				collectEntity.setEndLineName("null");
				collectEntity.setEndUpDown(-1);
				collectEntity.setEndLineUpDown("null");
				collectEntity.setEndStopNum(-1);

				collectEntity.setPlan(isPlan);

				collectEntity.setStartStop(startStop);
				collectEntity.setEndStop(endStop);

				collectEntity.setUpdateTime(TimeUtil.now());
			} else {
				collectEntity.setCityNo(AppConfig.getCityNo());

				collectEntity.setStartLineNo(Integer.valueOf(routeJson.getJSONObject("start").get("no").toString()));
				collectEntity.setStartLineName(routeJson.getJSONObject("start").getString("name"));
				collectEntity.setStartUpDown(Integer.valueOf(routeJson.getJSONObject("start").get("upDown").toString()));
				collectEntity.setStartLineUpDown(routeJson.getJSONObject("start").getString("lineUpDown"));
				collectEntity.setStartStopNum(Integer.valueOf(routeJson.getJSONObject("start").get("stopNum").toString()));

				collectEntity.setTransitStop(routeJson.getString("transit"));

				collectEntity.setEndLineNo(Integer.valueOf(routeJson.getJSONObject("end").get("no").toString()));
				collectEntity.setEndLineName(routeJson.getJSONObject("end").getString("name"));
				collectEntity.setEndUpDown(Integer.valueOf(routeJson.getJSONObject("end").get("upDown").toString()));
				collectEntity.setEndLineUpDown(routeJson.getJSONObject("end").getString("lineUpDown"));
				collectEntity.setEndStopNum(Integer.valueOf(routeJson.getJSONObject("end").get("stopNum").toString()));

				collectEntity.setPlan(isPlan);

				collectEntity.setStartStop(startStop);
				collectEntity.setEndStop(endStop);

				collectEntity.setUpdateTime(TimeUtil.now());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
