/*
 * Converts longitude and latitude between WGS-84, GCJ-02 and BD-09. wgs84ToGcj02 adds an offset
 * that transformLat and transformLon build from the point's distance to 105 E, 35 N, turned into
 * degrees with the ellipsoid radii. gcj02ToWgs84 approximates the inverse by subtracting that same
 * offset. The BD-09 pair nudges the point in polar form and adds a fixed shift. convert and the
 * wrapper methods chain these steps on GeoPoint objects.
 */
package cn.com.calrenia.util;

public class CoordinateConverter {
    private final double PI = 3.141592653589793D;
    private final double SEMI_MAJOR_AXIS = 6378245.0D;
    private final double ECCENTRICITY_SQ = 0.006693421622965943D;
    private final double X_PI = 52.35987755982988D;

    public CoordinateConverter() {
    }

    public GeoPoint createPoint(double longitude, double latitude) {
        GeoPoint point = new GeoPoint();
        point.longitude = longitude;
        point.latitude = latitude;
        return point;
    }

    // 0 inside the rough bounding box of China, 1 outside
    private int outOfChina(double longitude, double latitude) {
        return !(longitude < 72.004D) && !(longitude > 137.8347D) && !(latitude < 0.8293D) && !(latitude > 55.8271D)?0:1;
    }

    /**
     * Gives the northward shift for x and y, the degrees east of 105 and north of 35, as a
     * distance that wgs84ToGcj02 divides by the meridian radius.
     */
    private double transformLat(double x, double y) {
        double result = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y;
        result += 0.1D * x * y;
        result += 0.2D * Math.sqrt(x > 0.0D?x:-x);
        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(3.141592653589793D * y) + 40.0D * Math.sin(3.141592653589793D * (y / 3.0D))) * 2.0D / 3.0D;
        result += (160.0D * Math.sin(3.141592653589793D * (y / 12.0D)) + 320.0D * Math.sin(3.141592653589793D * y / 30.0D)) * 2.0D / 3.0D;
        return result;
    }

    /**
     * Eastward counterpart of transformLat, with its own coefficients; all its sine terms depend
     * on x alone.
     */
    private double transformLon(double x, double y) {
        double result = 300.0D + x + 2.0D * y + 0.1D * x * x;
        result += 0.1D * x * y;
        result += 0.1D * Math.sqrt(x > 0.0D?x:-x);
        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(3.141592653589793D * x) + 40.0D * Math.sin(3.141592653589793D * (x / 3.0D))) * 2.0D / 3.0D;
        result += (150.0D * Math.sin(3.141592653589793D * (x / 12.0D)) + 300.0D * Math.sin(3.141592653589793D * (x / 30.0D))) * 2.0D / 3.0D;
        return result;
    }

    public GeoPoint wgs84ToGcj02(GeoPoint point) {
        GeoPoint result = new GeoPoint();
        // A point outside the box comes back as the same object, so gcj02ToWgs84 then sees a zero
        // offset and leaves it unchanged.
        if(this.outOfChina(point.longitude, point.latitude) == 1) {
            return point;
        } else {
            double dLat = this.transformLat(point.longitude - 105.0D, point.latitude - 35.0D);
            double dLon = this.transformLon(point.longitude - 105.0D, point.latitude - 35.0D);
            double radLat = point.latitude / 180.0D * 3.141592653589793D;
            double sin = Math.sin(radLat);
            double magic = 1.0D - 0.006693421622965943D * sin * sin;
            double sqrtMagic = Math.sqrt(magic);
            // The shift divided by the radius of the parallel, a / sqrt(magic) times cos lat,
            // gives radians, which 180 / PI turns into degrees.
            result.longitude = (dLon * 180.0D) / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D) + point.longitude;
            // 6335552.717000426 equals SEMI_MAJOR_AXIS times (1 - ECCENTRICITY_SQ); divided by
            // magic to the power 1.5, it is the meridian radius at this latitude.
            result.latitude = (dLat * 180.0D) / (6335552.717000426D / (magic * sqrtMagic) * 3.141592653589793D) + point.latitude;
            return result;
        }
    }

    // approximate inverse: shifts the point back by the forward offset, modifying it in place
    public GeoPoint gcj02ToWgs84(GeoPoint point) {
        GeoPoint offset = new GeoPoint();
        GeoPoint shifted = this.wgs84ToGcj02(point);
        // Example: if the forward shift at point is +0.002 degrees, the offset is -0.002 and the
        // point moves back by that much. The shift is taken at the GCJ-02 point, not the unknown
        // WGS-84 one, so the result is close but not exact.
        offset.latitude = point.latitude - shifted.latitude;
        offset.longitude = point.longitude - shifted.longitude;
        point.longitude += offset.longitude;
        point.latitude += offset.latitude;
        return point;
    }

    public GeoPoint gcj02ToBd09(GeoPoint point) {
        double x = point.longitude;
        double y = point.latitude;
        // 52.35987755982988 is PI times 3000 / 180, the value of X_PI. The point's radius and
        // angle about the origin are nudged before the fixed 0.0065 and 0.006 shift is added.
        double radius = Math.sqrt(x * x + y * y) + 2.0E-5D * Math.sin(y * 52.35987755982988D);
        double theta = Math.atan2(y, x) + 3.0E-6D * Math.cos(x * 52.35987755982988D);
        double longitude = radius * Math.cos(theta) + 0.0065D;
        double latitude = radius * Math.sin(theta) + 0.006D;
        return this.createPoint(longitude, latitude);
    }

    public GeoPoint bd09ToGcj02(GeoPoint point) {
        // Removes the fixed shift first, then applies the nudges with the opposite sign at the
        // shifted point, so a round trip is only approximate.
        double x = point.longitude - 0.0065D;
        double y = point.latitude - 0.006D;
        double radius = Math.sqrt(x * x + y * y) - 2.0E-5D * Math.sin(y * 52.35987755982988D);
        double theta = Math.atan2(y, x) - 3.0E-6D * Math.cos(x * 52.35987755982988D);
        return this.createPoint(radius * Math.cos(theta), radius * Math.sin(theta));
    }

    public GeoPoint wgs84ToGcj02Raw(double longitude, double latitude) {
        GeoPoint point = this.createPoint(longitude, latitude);
        return this.wgs84ToGcj02(point);
    }

    // type 1: from GCJ-02, type 2: from BD-09; anything else is returned unchanged
    public GeoPoint convert(double longitude, double latitude, int type) {
        GeoPoint point = this.createPoint(longitude, latitude);
        if(type == 1) {
            point = this.gcj02ToWgs84(point);
        } else if(type == 2) {
            // bd09ToGcj02 returns a new point, which gcj02ToWgs84 then changes in place.
            point = this.gcj02ToWgs84(this.bd09ToGcj02(point));
        }

        return point;
    }

    public GeoPoint wgs84ToBd09(double longitude, double latitude) {
        GeoPoint point = this.createPoint(longitude, latitude);
        GeoPoint gcjPoint = this.wgs84ToGcj02(point);
        return this.gcj02ToBd09(gcjPoint);
    }

    public static void main(String[] args) {
        CoordinateConverter converter = new CoordinateConverter();
        // Converts one fixed point from BD-09 to GCJ-02 without printing the result.
        GeoPoint point = converter.createPoint(114.49729D, 38.049938D);
        point = converter.bd09ToGcj02(point);
    }
}
