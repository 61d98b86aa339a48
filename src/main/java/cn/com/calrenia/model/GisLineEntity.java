/*
 * ORMLite row for one track point of a line direction. No field records the order of the points,
 * so the drawn order depends on how the rows are queried and read back.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路某一方向轨迹上的一个点。由 JsonBeanMapper 填充（键 lat、lng），
 * cityNo、lineNo、upDown 由调用者设置。
 */
@DatabaseTable
public class GisLineEntity {

	/**
	 * Database-assigned key, null until the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public Double lat;
	@DatabaseField
	public Double lng;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public Integer upDown;

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}
}
