/*
 * ORMLite row for one departure time of a line direction in a city. fromTime is stored as text,
 * exactly as it is set.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 发车时刻表中的一个发车时间。
 */
@DatabaseTable
public class BusTableEntity {

	/**
	 * Assigned by the database on insert and null until then.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public String fromTime;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public Integer upDown;

	public String getFromTime() {
		return fromTime;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}
}
