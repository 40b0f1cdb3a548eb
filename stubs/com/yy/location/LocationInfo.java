// Stand-in for the app's location library (com.yy.location), a host part: one location fix.
package com.yy.location;

/** A fix: latitude and longitude in degrees. */
public class LocationInfo {
    private final double mLatitude;
    private final double mLongitude;

    public LocationInfo(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
