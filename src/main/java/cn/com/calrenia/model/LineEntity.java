/*
 * ORMLite row with a line's direction list and the time and distance text for each direction. The
 * line is identified by no and cityNo, while the generated id is only the row key, so nothing in
 * the schema stops the same line from being stored more than once.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路详情。由 JsonBeanMapper 填充（键 no、lineUpDown、upTime、upMile、downTime、downMile），
 * 后四项为显示用文字；cityNo 由调用者设置。
 */
@DatabaseTable
public class LineEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	/**
	 * Server line number, separate from the generated id above.
	 */
	@DatabaseField
	public Integer no;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String lineUpDown;
	@DatabaseField
	public String upTime;
	@DatabaseField
	public String upMile;
	@DatabaseField
	public String downTime;
	@DatabaseField
	public String downMile;

	public String getDownMile() {
		return downMile;
	}

	public String getDownTime() {
		return downTime;
	}

	public String getLineUpDown() {
		return lineUpDown;
	}

	public String getUpMile() {
		return upMile;
	}

	public String getUpTime() {
		return upTime;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}
}
