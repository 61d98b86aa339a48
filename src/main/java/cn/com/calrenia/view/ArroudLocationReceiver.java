/*
 * Reacts to a LOCATION broadcast by reading the location object stored under GPS_DATA and passing
 * it to the fragment's routeHelper to query nearby stations, together with a callback built from
 * the fragment's activity, list view and empty-text view.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;

import cn.com.calrenia.callback.AroundStationCallBack;

/**
 * 定位信息接收器
 * 职责：接收定位数据，触发附近站点查询
 *
 * 工作流程：
 * 1. 监听LOCATION广播
 * 2. 从Intent中取出百度定位数据
 * 3. 将定位数据和回调交给routeHelper查询附近站点
 */
class ArroudLocationReceiver extends BroadcastReceiver {

    final ArroudFragment fragment;

    ArroudLocationReceiver(ArroudFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理定位数据
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("LOCATION")) {
            BDLocation gpsMap = (BDLocation) intent.getExtras().get("GPS_DATA");
            // The same location object goes both into the callback and in as the query argument.
            fragment.routeHelper.queryAroundStations(context, new AroundStationCallBack(fragment.getActivity(), fragment.listView, fragment.noText, gpsMap),
                    gpsMap);
        }
    }
}
