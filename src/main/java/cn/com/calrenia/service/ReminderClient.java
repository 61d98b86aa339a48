/*
 * Each public method sends one reminder to the server and mirrors the change in the local
 * ReminderDao table only after the server accepts it, so a failed call leaves the local table
 * unchanged. send builds a form from every reminder field plus the device id and returns the reply
 * only when its state matches data_ok. Update and delete skip the server for alighting reminders,
 * and delete also stops DownSchedule for them.
 */
package cn.com.calrenia.service;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.service2.PushService;
import cn.com.calrenia.task.RemoteCall;

/**
 * 提醒的服务器访问（阻塞，在工作线程调用）。
 * POST AppConfig.serverUrl + "/ReminderClient/" + 方法名，字段为提醒的各属性加 deviceID；
 * 应答的 state 等于 data_ok 即成功。本地的提醒表随之保持一致。
 * 下车提醒（messageType 2）只在本机，不访问服务器。
 */
public class ReminderClient {
	private static final int TYPE_DOWN = 2;

	private ReminderDao reminderDao = new ReminderDao();

	/** 添加提醒：成功后记下服务器给的 uuid 并存入本地 */
	public boolean addReminder(ReminderEntity reminder) {
		JSONObject reply = send("addReminder", reminder);
		if (reply == null) {
			return false;
		}
		// optString gives "" when result is missing, so the stored uuid can be empty.
		reminder.uuid = reply.optString("result");
		// The local id is assigned by this insert, which happens after the request, so the request
		// carried a null id.
		reminderDao.insert(reminder);
		return true;
	}

	/** 更新提醒（调用方已切换 flag）：成功后保存到本地 */
	public boolean updateReminder(ReminderEntity reminder) {
		// Short-circuit: for a local-only reminder, send is never called.
		if (!isLocalOnly(reminder) && send("updateReminder", reminder) == null) {
			return false;
		}
		reminderDao.update(reminder);
		return true;
	}

	/** 删除提醒：成功后删除本地记录；下车提醒的闹钟（DownSchedule）随之停止 */
	public boolean deleteReminder(ReminderEntity reminder) {
		if (!isLocalOnly(reminder) && send("deleteReminder", reminder) == null) {
			return false;
		}
		reminderDao.delete(reminder);
		// The service is stopped only after the row is gone, and only for local-only reminders.
		if (isLocalOnly(reminder)) {
			AppConfig.appContext.stopService(new Intent(AppConfig.appContext, DownSchedule.class));
		}
		return true;
	}

	private boolean isLocalOnly(ReminderEntity reminder) {
		return reminder.getMessageType() != null
				&& reminder.getMessageType().intValue() == TYPE_DOWN;
	}

	/** 发送请求，state 为 data_ok 时返回应答，否则返回 null */
	private JSONObject send(String method, ReminderEntity reminder) {
		try {
			// Device id saved by PushService, or "" if none has been saved.
			String deviceId = AppConfig.appContext.getSharedPreferences(PushService.TAG,
					Context.MODE_PRIVATE).getString(PushService.KEY_DEVICE_ID, "");
			String form = RemoteCall.field("id", reminder.id)
					+ "&" + RemoteCall.field("uuid", reminder.uuid)
					+ "&" + RemoteCall.field("cityNo", reminder.cityNo)
					+ "&" + RemoteCall.field("lineNo", reminder.lineNo)
					+ "&" + RemoteCall.field("lineName", reminder.lineName)
					+ "&" + RemoteCall.field("upDown", reminder.upDown)
					+ "&" + RemoteCall.field("stopName", reminder.stopName)
					+ "&" + RemoteCall.field("stopSerial", reminder.stopSerial)
					+ "&" + RemoteCall.field("stopNum", reminder.stopNum)
					+ "&" + RemoteCall.field("flag", reminder.flag)
					+ "&" + RemoteCall.field("updateTime", reminder.updateTime)
					+ "&" + RemoteCall.field("endStop", reminder.endStop)
					+ "&" + RemoteCall.field("messageType", reminder.messageType)
					+ "&" + RemoteCall.field("week", reminder.week)
					+ "&" + RemoteCall.field("alarmTime", reminder.alarmTime)
					+ "&" + RemoteCall.field("deviceID", deviceId);
			// Any exception, from the network call, a reply that is not JSON, or anything else in
			// this block, is caught and gives null, just like a rejected state.
			JSONObject reply = new JSONObject(RemoteCall.post("ReminderClient/" + method, form));
			// A reply without state gives "" from optString and counts as a failure.
			if (AppConfig.appContext.getString(R.string.data_ok).equals(reply.optString("state"))) {
				return reply;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
