// Stand-in for the app's location library (com.yy.location), a host part: the device's location
// service, which Robolectric has none of.
package com.yy.location;

/** Told about location fixes and failed requests. */
public interface ILocationChangedListener {
    void onLocationFailed(int errorCode, String errorMsg);

    /** isCache: the fix is a remembered one, not a new one. */
    void onLocationChanged(LocationInfo info, boolean isCache);
}
