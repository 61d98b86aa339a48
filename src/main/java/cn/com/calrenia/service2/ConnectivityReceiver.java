/*
 * Reacts to connectivity broadcasts on behalf of PushService, which registers this receiver while
 * a connection is started. On connect it asks the service to reconnect, which acts only when the
 * service is started and holds no connection. On loss it tears down the live MQTT connection and
 * its retry alarm, so a later connect event builds a new one.
 */
package cn.com.calrenia.service2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.calrenia.util.Logger;

/**
 * 接收网络连接状态的变化消息
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final PushService service;

	ConnectivityReceiver(PushService service) {
		this.service = service;
	}

	/**
	 * Receives the notification that the network state has changed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		// A missing NetworkInfo extra counts as disconnected.
		boolean isConnected = info != null && info.isConnected();
		Logger.info("Connectivity changed: connected=" + isConnected);

		if (isConnected) {
			// 如果网络连接可用且消息监听未开启，就计划重新连接
			this.service.reconnect();
		} else if (this.service.connection != null) {
			// 如果网络连接不可用就关闭连接
			this.service.connection.disconnect();
			this.service.cancelReconnectAlarm();
			// The connection is nulled after disconnect so reconnect() sees no connection and
			// launches a new one.
			this.service.connection = null;
		}
	}
}
