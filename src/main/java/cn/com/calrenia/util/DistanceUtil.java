package cn.com.calrenia.util;

/**
 * 距离工具<br>
 * Great-circle distance in metres; arguments are longitude first: (lng1, lat1, lng2, lat2).
 */
public class DistanceUtil {
	/**
	 * The WGS-84 equatorial radius, in metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0D;

	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat1 - radLat2;
		double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2);
		// The min clamps rounding errors above 1, which would make asin return NaN. One degree of
		// longitude on the equator gives about 111319 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0D, Math.sqrt(h)));
	}
}
