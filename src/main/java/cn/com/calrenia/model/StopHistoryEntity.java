/*
 * ORMLite row for one searched stop name in a city. It has the same columns as the favorite-stop
 * row but is a different entity class and table, so a name can be in both.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 站点搜索历史，按城市保存。
 */
@DatabaseTable
public class StopHistoryEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	public String stopName;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String updateTime;

	public String getStopName() {
		return stopName;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
