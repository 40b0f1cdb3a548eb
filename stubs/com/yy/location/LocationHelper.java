// Stand-in for the app's location library (com.yy.location), a host part: the device's location
// service. This build has no location provider, so there is never a fix: getLocationInfo answers
// null and a location request fails for its listeners, as the library does without a provider.
package com.yy.location;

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
        return null;
    }

    /** Asks for a new fix; the listeners hear the fix or the failure. */
    public static void location() {
        for (ILocationChangedListener listener : sListeners) {
            listener.onLocationFailed(ERROR_NO_PROVIDER, "no location provider");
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
