/*
 * ORMLite row for one reminder, used both as the local record and as the payload that
 * ReminderClient posts field by field. id is local and generated, while uuid is the server's
 * reference, taken from the add reply. Which fields matter depends on messageType: week and
 * alarmTime for scheduled reminders, and the stop fields for boarding and alighting reminders.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 提醒（上车、下车、预约）。messageType: 2 下车提醒（仅本地，GPS 判断到站），
 * 3 预约提醒（week、alarmTime），4 上车提醒（服务器推送）；flag: 1 开，2 关，3 服务器已删除。
 * uuid 是服务器为该提醒给出的编号。
 */
@DatabaseTable
public class ReminderEntity {

	/**
	 * Null before the insert. This includes the moment ReminderClient.addReminder first sends the
	 * reminder, because the insert only happens after the reply.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	/**
	 * Holds "" when the add reply had no result, because optString defaults to an empty string.
	 */
	@DatabaseField
	public String uuid;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public String lineName;
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public String stopName;
	@DatabaseField
	public Integer stopSerial;
	// 提前几站提醒，1 为即将到站
	@DatabaseField
	public Integer stopNum;
	@DatabaseField
	public Integer flag;
	/**
	 * ReminderClient checks this for null before comparing it with 2, so a null type is treated
	 * like a server-backed reminder.
	 */
	@DatabaseField
	public Integer messageType;
	// 预约的星期，如 "1,3,7"
	@DatabaseField
	public String week;
	// 预约时间 HH:mm
	@DatabaseField
	public String alarmTime;
	@DatabaseField
	public String endStop;
	@DatabaseField
	public String updateTime;

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getEndStop() {
		return endStop;
	}

	public Integer getFlag() {
		return flag;
	}

	public String getLineName() {
		return lineName;
	}

	public Integer getLineNo() {
		return lineNo;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public String getStopName() {
		return stopName;
	}

	public Integer getStopNum() {
		return stopNum;
	}

	public Integer getStopSerial() {
		return stopSerial;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public String getUuid() {
		return uuid;
	}

	public String getWeek() {
		return week;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setEndStop(String endStop) {
		this.endStop = endStop;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setStopNum(Integer stopNum) {
		this.stopNum = stopNum;
	}

	public void setStopSerial(Integer stopSerial) {
		this.stopSerial = stopSerial;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
