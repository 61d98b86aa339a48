/*
 * ORMLite row for one city, keyed by the server's city number. Inserting the same number twice
 * collides on the primary key unless the existing row is updated instead.
 */
package cn.com.calrenia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市。由 JsonBeanMapper 从城市列表填充，城市编号 no 即主键。
 * isTest 非 0 为测试城市；mobile 为支持的运营商组合（7 为全部）；planTime 为 0 时不显示时刻表。
 */
@DatabaseTable
public class CityEntity {

	/**
	 * This key is not generated, so no must be set before the row is created.
	 */
	@DatabaseField(id = true)
	public Integer no;
	@DatabaseField
	public String cityName;
	@DatabaseField
	public Integer isTest;
	@DatabaseField
	public Integer mobile;
	@DatabaseField
	public String provider;
	@DatabaseField
	public Integer planTime;

	public String getCityName() {
		return cityName;
	}

	public Integer getIsTest() {
		return isTest;
	}

	public Integer getMobile() {
		return mobile;
	}

	public Integer getNo() {
		return no;
	}

	public Integer getPlanTime() {
		return planTime;
	}

	public String getProvider() {
		return provider;
	}
}
