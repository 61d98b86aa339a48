/*
 * Keeps an MQTT subscription open to receive reminder pushes. Commands arrive as start intents
 * with the START, STOP, KEEP_ALIVE or RECONNECT action, sent by the static request methods or by
 * AlarmManager, and onStart dispatches them. startConnection launches a ConnectThread and
 * registers ConnectivityReceiver. MqttConnection's constructor connects, subscribes to
 * PREFIX/topic and schedules a repeating keep-alive alarm. ConnectivityReceiver and connectionLost
 * null the connection and call reconnect, while rescheduleConnection sets a one-shot retry alarm
 * whose delay grows. setStarted mirrors the started flag into SharedPreferences, so a recreated
 * service reconnects from onCreate. Each incoming message sets flag 2 on the matching reminder and
 * alerts the user.
 */
package cn.com.calrenia.service2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.util.LogFile;
import cn.com.calrenia.util.Logger;

import com.mqtt.client.BrokerClient;
import com.mqtt.client.BrokerException;
import com.mqtt.client.ClientFactory;
import com.mqtt.client.ClientPersistence;
import com.mqtt.client.MessageCallback;
import com.mqtt.client.StoreException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	/**
	 * Shared by every PendingIntent here; the keep-alive and reconnect intents differ by action,
	 * so each cancel matches only its own alarm.
	 */
	private static final int requestCode = 0;

	public static final String TAG = "ReminderPushService";

	public static final String KEY_STARTED = "isStarted";
	public static final String KEY_DEVICE_ID = "deviceID";
	public static final String KEY_RETRY_INTERVAL = "retryInterval";

	private static final String SERVER_HOST = "203.0.113.10";

	private static int SERVER_PORT = 6083;

	/**
	 * 心跳闹钟的间隔
	 */
	private static final long ALARM_INTERVAL = (1000 * 60 * 28);

	/**
	 * Retry delays in milliseconds, from 10 seconds up to 30 minutes.
	 */
	private static final long MIN_RETRY_INTERVAL = (1000 * 10);

	private static final long MAX_RETRY_INTERVAL = (1000 * 60 * 30);

	private static ClientPersistence persistence = null;
	private static boolean cleanSession = true;
	/**
	 * 15 * 60 = 900, passed to connect as the keep-alive value.
	 */
	private static short keepAliveInterval = 15 * 60;
	/**
	 * A single element left at 0, so the one subscribed topic uses QoS 0.
	 */
	private static int[] qosArray = new int[1];
	private static int qos = 0;
	private static boolean retained = false;

	public static String PREFIX = "calrenia";

	/**
	 * Built from PREFIX, for example "calrenia.START"; PREFIX also heads the client id and the
	 * topic names.
	 */
	private static final String ACTION_START = PREFIX + ".START";
	private static final String ACTION_STOP = PREFIX + ".STOP";
	private static final String ACTION_KEEP_ALIVE = PREFIX + ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT = PREFIX + ".RECONNECT";

	public static String NOTIFICATION_TITLE = "提醒消息";

	private ConnectivityManager connectivityManager;

	private Intent startIntent;
	SharedPreferences prefs;
	private NotificationManager notificationManager;
	private LogFile logFile;
	private boolean started;
	MqttConnection connection;
	long lastConnectTime;
	/**
	 * Cleared when MqttConnection's constructor finishes; launchConnectThread does nothing while
	 * it is true.
	 */
	boolean connecting = false;
	/**
	 * Registered in startConnection and unregistered in stopConnection.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	public static void requestStart(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(ACTION_START);
		context.startService(intent);
	}

	public static void requestStop(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	public static void requestKeepAlive(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction(ACTION_KEEP_ALIVE);
		context.startService(intent);
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		// Above Gingerbread, the thread policy is set to permit all, so network calls on the main
		// thread, such as the keep-alive publish from onStart, are not flagged.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		Logger.info("Creating service");
		this.lastConnectTime = System.currentTimeMillis();

		try {
			logFile = new LogFile();
			Logger.info(TAG, "Opened log at " + logFile.getPath());
		} catch (IOException ex) {
			Logger.error(TAG, "Failed to open log" + ex.getMessage());
		}

		this.prefs = getSharedPreferences(TAG, MODE_PRIVATE);

		this.connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Runs after prefs is loaded, because wasStarted reads it.
		recoverIfCrashed();
	}

	private void recoverIfCrashed() {
		// A persisted true flag in a new instance means the earlier one never ran stopConnection.
		// The in-memory started field is still false here, so startConnection goes ahead after the
		// old keep-alive alarm is cancelled.
		if (wasStarted()) {
			Logger.info("Handling crashed service...");
			cancelKeepAlive();
			startConnection();
		}
	}

	@Override
	public void onDestroy() {
		Logger.info("Service destroyed (started=" + this.started + ")");

		if (this.started)
			stopConnection();

		try {
			if (logFile != null)
				logFile.close();
		} catch (IOException ex) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.info("Service started with intent=" + intent);

		this.startIntent = intent;
		if (intent != null) {
			if (intent.getAction().equals(ACTION_STOP)) {
				// stopConnection clears started first, so the stopConnection call in onDestroy
				// that follows stopSelf returns early.
				stopConnection();
				stopSelf();
			} else if (intent.getAction().equals(ACTION_START)) {
				startConnection();
			} else if (intent.getAction().equals(ACTION_KEEP_ALIVE)) {
				sendKeepAliveNow();
			} else if (intent.getAction().equals(ACTION_RECONNECT)) {
				// A reconnect alarm that fires while offline is dropped; ConnectivityReceiver
				// calls reconnect when the network returns.
				if (isNetworkAvailable())
					reconnect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void logMessage(String message) {
		Logger.info(message, null);
	}

	private void logError(String message, Throwable exception) {
		// Without an exception the message is logged at info level; in both cases it is appended
		// to the log file if one was opened.
		if (exception != null) {
			Logger.error(TAG, message + "," + exception.getMessage());
		} else {
			Logger.info(TAG, message);
		}
		if (logFile != null)
			try {
				logFile.write(message);
			} catch (IOException ex) {
			}
	}

	private boolean wasStarted() {
		return this.prefs.getBoolean(KEY_STARTED, false);
	}

	void setStarted(boolean started) {
		// The preference is committed before the field changes, so the persisted value survives
		// for recoverIfCrashed after a crash.
		this.prefs.edit().putBoolean(KEY_STARTED, started).commit();
		this.started = started;
	}

	private synchronized void startConnection() {
		Logger.info("Starting service...");

		// Prevents a second registration of connectivityReceiver and a second connect thread.
		if (this.started) {
			Logger.info(TAG, "Attempt to start connection that is already active");
			return;
		}

		launchConnectThread();
		registerReceiver(this.connectivityReceiver, new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private synchronized void stopConnection() {
		if (!this.started) {
			Logger.info(TAG, "Attempt to stop connection not active.");
			return;
		}

		// Cleared before teardown, so a reconnect triggered meanwhile sees started as false and
		// does nothing.
		setStarted(false);
		unregisterReceiver(this.connectivityReceiver);
		cancelReconnectAlarm();

		if (this.connection != null) {
			this.connection.disconnect();
			this.connection = null;
		}
	}

	private synchronized void launchConnectThread() {
		// Allows one connect attempt at a time, and none while no start intent has been received.
		if (this.connecting || this.startIntent == null)
			return;
		ConnectThread thread = new ConnectThread(this);
		thread.start();
	}

	private synchronized void sendKeepAliveNow() {
		try {
			if (this.started && this.connection != null)
				this.connection.sendKeepAliveMessage();
		} catch (BrokerException ex) {
			// A failed keep-alive drops and nulls the connection and cancels the retry alarm; a
			// later connectivity change or a RECONNECT intent can rebuild it.
			Logger.error("MqttException: " + (ex.getMessage() != null ? ex.getMessage() : "NULL"), ex
					.getMessage());
			connection.disconnect();
			connection = null;
			cancelReconnectAlarm();
		}
	}

	private void scheduleKeepAlive() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_KEEP_ALIVE);
		PendingIntent pending = PendingIntent.getService(this, requestCode, intent, 0);

		// The first alarm fires 28 minutes from now and then repeats every 28 minutes, waking the
		// device.
		long nextTime = System.currentTimeMillis() + ALARM_INTERVAL;
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, nextTime, ALARM_INTERVAL,
				pending);
	}

	private void cancelKeepAlive() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_KEEP_ALIVE);
		PendingIntent pending = PendingIntent.getService(this, requestCode, intent, 0);

		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pending);
	}

	/**
	 * Back-off state is kept in prefs. A call made within the current interval of the last attempt
	 * multiplies the interval by four, capped at 30 minutes; otherwise the interval resets to 10
	 * seconds. For example: 10 s, 40 s, 160 s, 640 s, then 2560 s capped to 1800 s.
	 */
	public void rescheduleConnection(long lastAttempt) {
		long curInterval = this.prefs.getLong(KEY_RETRY_INTERVAL,
				MIN_RETRY_INTERVAL);

		long nextInterval = MIN_RETRY_INTERVAL;
		long time = System.currentTimeMillis();

		// Back off when the last attempt lies within the current interval.
		if (time - lastAttempt < curInterval)
			nextInterval = Math.min(4 * curInterval, MAX_RETRY_INTERVAL);
		Logger.info("Rescheduling connection in " + nextInterval + "ms.");

		this.prefs.edit().putLong(KEY_RETRY_INTERVAL, nextInterval).commit();

		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_RECONNECT);
		PendingIntent reconfigReq = PendingIntent.getService(this, requestCode, intent,
				0);

		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// One-shot alarm; a later call replaces it because the PendingIntent matches.
		alarm.set(AlarmManager.RTC_WAKEUP, nextInterval + time, reconfigReq);
	}

	public void cancelReconnectAlarm() {
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		intent.setAction(ACTION_RECONNECT);
		PendingIntent pending = PendingIntent.getService(this, requestCode, intent, 0);

		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pending);
	}

	final synchronized void reconnect() {
		// Acts only while started and with no live connection, so repeated connectivity events do
		// not open parallel connections.
		if (this.started && this.connection == null) {
			Logger.info("Reconnecting...");
			launchConnectThread();
		}
	}

	private void handleMessage(String message) {
		try {
			Log.i("显示通知栏", "-------------");
			JSONObject jsonObject = new JSONObject(message);
			// The payload must be a JSON object with content and uuid; a missing key throws
			// JSONException, which is caught and skips the whole alert.
			String content = jsonObject.get("content").toString();
			String uuid = jsonObject.get("uuid").toString();
			ReminderDao reminderDao = new ReminderDao();
			if (reminderDao != null) {
				// The reminder's flag is set to 2 before any alert is shown.
				reminderDao.setFlagByUuid(uuid, 2);
			}

			// In the background, a notification with default sound, vibration and lights is shown;
			// in the foreground, AlarmThread handles the content text.
			if (AppConfig.isAppInBackground(this)) {  //应用程序是否后台运行
				Notification notification = new Notification();
				notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_ALL;
				notification.icon = R.drawable.logo2;
				notification.when = System.currentTimeMillis();
				notification.setLatestEventInfo(this, NOTIFICATION_TITLE,
						content, null);
				// Uses id 0, so each new message replaces the previous notification.
				notificationManager.notify(0, notification);
			} else {
				AlarmThread alarmThread = new AlarmThread(this, content);
				alarmThread.start();
			}
			Intent broadcast = new Intent();
			broadcast.setAction("CHANGE_ON_OFF");
			sendBroadcast(broadcast);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	final boolean isNetworkAvailable() {
		NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	class MqttConnection implements MessageCallback {
		BrokerClient client = null;

		public MqttConnection(String brokerHostName, String initTopic) throws BrokerException {
			client = ClientFactory.createClient("tcp://" + brokerHostName + "@"
					+ AppConfig.serverPort, persistence);
			// The client id is PREFIX/deviceID, and the same device id is the keep-alive payload.
			String clientID = PREFIX + "/"
					+ prefs.getString(KEY_DEVICE_ID, "");
			// A BrokerException from connect or subscribe leaves the constructor before connecting
			// is cleared and before the keep-alive alarm is scheduled.
			client.connect(clientID, cleanSession, keepAliveInterval);
			client.registerCallback(this);

			String topicName = PREFIX + "/" + initTopic;
			subscribe(topicName);
			Logger.info("Connection established to " + brokerHostName
					+ " on topic " + topicName);

			if (startIntent == null) {
				System.out.println("mIntent==null__stop && stopSelf");
				stopConnection();
				stopSelf();
				unregisterReceiver(connectivityReceiver);
			}

			connecting = false;
			lastConnectTime = System.currentTimeMillis();
			scheduleKeepAlive();
		}

		public void disconnect() {
			try {
				cancelKeepAlive();
				client.disconnect();
			} catch (StoreException ex) {
				Logger.error("MqttException" + (ex.getMessage() != null ? ex.getMessage() : " NULL"), ex.getMessage());
			}

		}

		private void subscribe(String topicName) throws BrokerException {
			// Subscribes only on a connected client; otherwise it logs and returns without an
			// error.
			if (client != null && client.isConnected()) {
				String[] topics = { topicName };
				client.subscribe(topics, qosArray);
			} else {
				Logger.info("Connection errorNo connection");
			}
			return;
		}

		private void publish(String topicName, String message) throws BrokerException {
			if (client != null && client.isConnected()) {
				client.publish(topicName, message.getBytes(), qos, retained);
			} else {
				Logger.info("No connection to public to");
			}
		}

		@Override
		public void connectionLost() throws Exception {
			Logger.info("Loss of connection connection downed");
			cancelKeepAlive();
			// The connection is nulled before reconnect, which acts only when it is null.
			connection = null;
			if (isNetworkAvailable() == true) {
				reconnect();
			}
		}

		@Override
		public void messageArrived(String topic, byte[] payload, int qos, boolean retained) {
			// The payload is decoded with the platform's default charset.
			String messageBody = new String(payload);
			handleMessage(messageBody);
			Logger.info("Got message: " + messageBody);
		}

		public void sendKeepAliveMessage() throws BrokerException {
			Logger.info("Sending keep alive");
			// Publishes the device id to PREFIX/keepalive with QoS 0, not retained.
			publish(PREFIX + "/keepalive", prefs.getString(KEY_DEVICE_ID, ""));
		}
	}

}
