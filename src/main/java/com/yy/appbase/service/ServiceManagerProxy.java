/*
 * Holds the installed service manager in a static field so code anywhere can reach services; until
 * setup runs, every getter here returns null.
 */
package com.yy.appbase.service;

/** Static access to the service manager that the start installs. */
public final class ServiceManagerProxy {
    private static IServiceManager sServiceManager;

    private ServiceManagerProxy() {
    }

    public static void setup(IServiceManager serviceManager) {
        sServiceManager = serviceManager;
    }

    public static IServiceManager getServiceManager() {
        return sServiceManager;
    }

    /**
     * Same result as getServiceManager.
     */
    public static IServiceManager getInstance() {
        return sServiceManager;
    }

    public static <T> T getService(Class<T> clazz) {
        return sServiceManager == null ? null : sServiceManager.getService(clazz);
    }
}
