package cn.com.calrenia.service2;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.util.Logger;

import com.a.a.p;

// 在后台线程中连接推送服务器
class ConnectThread extends Thread {

	final PushService pushService;

	ConnectThread(PushService pushService) {
		super();
		this.pushService = pushService;
	}

	@Override
	public void run() {
		// Marks the service as mid-connect before any other step; only the exception path below
		// clears it again.
		pushService.connecting = true;
		Logger.info("Connecting...");

		String deviceID = pushService.prefs.getString("deviceID", null);
		if (deviceID == null) {
			Logger.info("Device ID not found.");
		} else {
			try {
				pushService.connection = pushService.new MqttConnection(
						AppConfig.serverHost, deviceID); // 连接服务器
			} catch (p e) {
				Logger.error("MqttException: "
						+ (e.getMessage() != null ? e.getMessage() : "NULL"));
				pushService.connecting = false;
				if (pushService.canReconnect()) {
					// Retries only when the service allows it, passing the original start time.
					pushService.scheduleReconnect(pushService.startTime);
				}
			}
			// Runs whether or not the connection succeeded, so started is set even after a failed
			// attempt.
			pushService.setStarted(true);
		}

	}

}
