/*
 * ORMLite row for one stop of a line direction. The generated id is only the row key, while no is
 * the server's stop number, which BusEntity.curBusStop refers to.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路某一方向上的站点。由 JsonMapper 从站点列表填充（键 no、name、serial、lat、lng），
 * cityNo、lineNo、upDown 由调用者设置。
 */
@DatabaseTable
public class StopEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	/**
	 * Server stop number; it is not unique across rows, because the same stop appears once for
	 * each line and direction stored.
	 */
	@DatabaseField
	public Integer no;
	@DatabaseField
	public String name;
	// 站序
	@DatabaseField
	public Integer serial;
	/**
	 * Boxed coordinates stay null if the source did not provide them.
	 */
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

	public String getName() {
		return name;
	}

	public Integer getNo() {
		return no;
	}

	public Integer getSerial() {
		return serial;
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
