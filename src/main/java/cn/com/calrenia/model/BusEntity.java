/*
 * Plain holder for one live bus position that is never persisted. Its fields are public and boxed,
 * so any of them may be null, and callers must check before unboxing.
 */
package cn.com.calrenia.model;

/**
 * 实时车辆位置（不入库）。由 JsonMapper 从车辆列表填充：curBusStop 为所在或将到站点的 no，
 * arrived 为 1 表示已到站，busStopSerial 为排序用站序，lat、lng 为车辆坐标。
 */
public class BusEntity {

	public Integer curBusStop;
	public Integer arrived;
	public Integer busStopSerial;
	public Double lat;
	public Double lng;

	public Integer getArrived() {
		return arrived;
	}

	public Integer getBusStopSerial() {
		return busStopSerial;
	}

	public Integer getCurBusStop() {
		return curBusStop;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}
}
