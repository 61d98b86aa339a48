/*
 * ORMLite row that serves both as a parsed line search result and, once cityNo and updateTime are
 * set, as a stored history entry. The same object therefore goes from the search list into the
 * history table.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路搜索结果，同时作为线路搜索历史保存。由 JsonBeanMapper 填充（键 no、name、lineUpDown），
 * lineUpDown 为方向串，如 "1,2" 或 "1"。
 */
@DatabaseTable
public class LineHistoryEntity {

	@DatabaseField(generatedId = true)
	public Integer id;
	/**
	 * Server line number; the id above is assigned only when the row is inserted.
	 */
	@DatabaseField
	public Integer no;
	@DatabaseField
	public String name;
	@DatabaseField
	public String lineUpDown;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public String updateTime;

	public Integer getId() {
		return id;
	}

	public String getLineUpDown() {
		return lineUpDown;
	}

	public String getName() {
		return name;
	}

	public Integer getNo() {
		return no;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
