/*
 * ORMLite row for one favorited line direction within a city. Next to the numbers needed to reopen
 * the line, it keeps display text such as the line name and the end stop. updateTime is free text,
 * and no format is enforced here.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的线路方向。upDown 为当前方向，lineUpdown 为该线路的全部方向串（如 "1,2"）。
 */
@DatabaseTable
public class LineCollectEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public String lineName;
	/**
	 * upDown is one value from the lineUpdown list, for example 2 out of "1,2"; nothing here
	 * checks that it is actually in that list.
	 */
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public String lineUpdown;
	@DatabaseField
	public String endStopName;
	/**
	 * Has a setter but no getter.
	 */
	@DatabaseField
	public String updateTime;

	public String getEndStopName() {
		return endStopName;
	}

	public Integer getId() {
		return id;
	}

	public String getLineName() {
		return lineName;
	}

	public Integer getLineNo() {
		return lineNo;
	}

	public String getLineUpdown() {
		return lineUpdown;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setEndStopName(String endStopName) {
		this.endStopName = endStopName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public void setLineUpdown(String lineUpdown) {
		this.lineUpdown = lineUpdown;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
