package cn.com.calrenia.service2;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.util.Logger;

import com.mqtt.client.BrokerException;

// 在后台线程中连接推送服务器
class ConnectThread extends Thread {

	final PushService pushService;

	ConnectThread(PushService pushService) {
		super();
		this.pushService = pushService;
	}

	@Override
	public void run() {
		// Marks the service as mid-connect before any other step; it is cleared again when no
		// device id is stored, when the connect below fails, and by MqttConnection once connected.
		pushService.connecting = true;
		Logger.info("Connecting...");

		String deviceID = pushService.prefs.getString(PushService.KEY_DEVICE_ID, null);
		if (deviceID == null) {
			Logger.info("Device ID not found.");
			pushService.connecting = false;
		} else {
			try {
				pushService.connection = pushService.new MqttConnection(
						AppConfig.serverHost, deviceID); // 连接服务器
			} catch (BrokerException e) {
				Logger.error("MqttException: "
						+ (e.getMessage() != null ? e.getMessage() : "NULL"));
				pushService.connecting = false;
				if (pushService.isNetworkAvailable()) {
					// Retries only when the network is available, passing the last connect time.
					pushService.rescheduleConnection(pushService.lastConnectTime);
				}
			}
			// Runs whether or not the connection succeeded, so started is set even after a failed
			// attempt.
			pushService.setStarted(true);
		}

	}

}
