// Stand-in for the app's location library (com.yy.location), a host part: the device's location
// service. Fixes are the last known locations of the platform's LocationManager (under Robolectric,
// what a test sets there); without one or without the permission, a request fails for its listeners.
package com.yy.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.yy.base.env.RuntimeContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The current location and its listeners. */
public final class LocationHelper {
    /** The failure code when no provider can give a fix. */
    public static final int ERROR_NO_PROVIDER = 1;

    private static final List<ILocationChangedListener> sListeners = new CopyOnWriteArrayList<>();

    private LocationHelper() {
    }

    /** The last fix (a remembered one too when useCache), null when there is none. */
    public static LocationInfo getLocationInfo(boolean useCache) {
        LocationManager manager = (LocationManager) RuntimeContext.sApplicationContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return new LocationInfo(fix.getLatitude(), fix.getLongitude());
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
        return null;
    }

    /** Asks for a new fix; the listeners hear the fix or the failure. */
    public static void location() {
        LocationInfo fix = getLocationInfo(false);
        for (ILocationChangedListener listener : sListeners) {
            if (fix == null) {
                listener.onLocationFailed(ERROR_NO_PROVIDER, "no location fix");
            } else {
                listener.onLocationChanged(fix, false);
            }
        }
    }

    public static void addLocationListener(ILocationChangedListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeLocationListener(ILocationChangedListener listener) {
        sListeners.remove(listener);
    }
}
