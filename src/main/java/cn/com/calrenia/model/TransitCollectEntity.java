/*
 * ORMLite row for a favorited route between two stops in a city. It holds a first line with its
 * direction, direction list and stop count and, for a transfer, a transfer stop plus a second line
 * with the same details. Each leg keeps enough data to reopen its line without another lookup.
 * plan marks the direct case, whose second-leg fields hold placeholder values instead of Java
 * null.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的换乘或直达方案。直达时 plan 为 true，transitStop、endLineName、endLineUpDown
 * 为字符串 "null"，endLineNo、endUpDown、endStopNum 为 -1。
 */
@DatabaseTable
public class TransitCollectEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer startLineNo;
	@DatabaseField
	public String startLineName;
	@DatabaseField
	public Integer startUpDown;
	@DatabaseField
	public String startLineUpDown;
	@DatabaseField
	public Integer startStopNum;
	/**
	 * For a direct route this is the four-letter text "null", not Java null, so test it with
	 * "null".equals and not with a null check.
	 */
	@DatabaseField
	public String transitStop;
	/**
	 * -1 marks a direct route; check plan before using this as a line number.
	 */
	@DatabaseField
	public Integer endLineNo;
	@DatabaseField
	public String endLineName;
	@DatabaseField
	public Integer endUpDown;
	@DatabaseField
	public String endLineUpDown;
	@DatabaseField
	public Integer endStopNum;
	/**
	 * Boxed, so getPlan returns null on a row where it was never set, and unboxing that in a
	 * condition throws.
	 */
	@DatabaseField
	public Boolean plan;
	/**
	 * startStop and endStop are the two ends of the route and are set in both cases; transitStop
	 * lies between them only for transfers.
	 */
	@DatabaseField
	public String startStop;
	@DatabaseField
	public String endStop;
	/**
	 * Set through setUpdateTime, but no getter here reads it.
	 */
	@DatabaseField
	public String updateTime;

	public String getEndLineName() {
		return endLineName;
	}

	public Integer getEndLineNo() {
		return endLineNo;
	}

	public String getEndLineUpDown() {
		return endLineUpDown;
	}

	public String getEndStop() {
		return endStop;
	}

	public Integer getEndStopNum() {
		return endStopNum;
	}

	public Integer getEndUpDown() {
		return endUpDown;
	}

	public Integer getId() {
		return id;
	}

	public Boolean getPlan() {
		return plan;
	}

	public String getStartLineName() {
		return startLineName;
	}

	public Integer getStartLineNo() {
		return startLineNo;
	}

	public String getStartLineUpDown() {
		return startLineUpDown;
	}

	public String getStartStop() {
		return startStop;
	}

	public Integer getStartStopNum() {
		return startStopNum;
	}

	public Integer getStartUpDown() {
		return startUpDown;
	}

	public String getTransitStop() {
		return transitStop;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setEndLineName(String endLineName) {
		this.endLineName = endLineName;
	}

	public void setEndLineNo(Integer endLineNo) {
		this.endLineNo = endLineNo;
	}

	public void setEndLineUpDown(String endLineUpDown) {
		this.endLineUpDown = endLineUpDown;
	}

	public void setEndStop(String endStop) {
		this.endStop = endStop;
	}

	public void setEndStopNum(Integer endStopNum) {
		this.endStopNum = endStopNum;
	}

	public void setEndUpDown(Integer endUpDown) {
		this.endUpDown = endUpDown;
	}

	public void setPlan(Boolean plan) {
		this.plan = plan;
	}

	public void setStartLineName(String startLineName) {
		this.startLineName = startLineName;
	}

	public void setStartLineNo(Integer startLineNo) {
		this.startLineNo = startLineNo;
	}

	public void setStartLineUpDown(String startLineUpDown) {
		this.startLineUpDown = startLineUpDown;
	}

	public void setStartStop(String startStop) {
		this.startStop = startStop;
	}

	public void setStartStopNum(Integer startStopNum) {
		this.startStopNum = startStopNum;
	}

	public void setStartUpDown(Integer startUpDown) {
		this.startUpDown = startUpDown;
	}

	public void setTransitStop(String transitStop) {
		this.transitStop = transitStop;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
