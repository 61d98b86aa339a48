/*
 * Mutable longitude and latitude pair in degrees, passed between CoordinateConverter methods.
 */
package cn.com.calrenia.util;

public class GeoPoint {
    public double longitude;
    public double latitude;

    public GeoPoint() {
    }
}
