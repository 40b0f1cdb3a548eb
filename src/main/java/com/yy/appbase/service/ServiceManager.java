/*
 * Builds services lazily: setService stores a factory under its interface, and the first
 * getService for that interface runs the factory and keeps the instance for later calls. Both
 * methods lock the manager, so concurrent first calls build one instance.
 */
package com.yy.appbase.service;

import com.yy.framework.core.Environment;

import java.util.HashMap;
import java.util.Map;

/** The app's service manager: factories by interface, and the instance each built. */
public class ServiceManager implements IServiceManager {
    private final Environment mEnvironment;
    private final Map<Class<?>, ServiceFactory<?>> mFactories = new HashMap<>();
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public ServiceManager(Environment environment) {
        mEnvironment = environment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        Object service = mServices.get(clazz);
        if (service == null) {
            ServiceFactory<?> factory = mFactories.get(clazz);
            if (factory == null) {
                // With no factory registered, the caller gets null and nothing is cached.
                return null;
            }
            service = factory.createService(mEnvironment, this);
            mServices.put(clazz, service);
        }
        return (T) service;
    }

    @Override
    public synchronized <T> void setService(Class<T> clazz, ServiceFactory<? extends T> factory) {
        mFactories.put(clazz, factory);
        // Dropping the held instance makes the next getService build one from the new factory;
        // callers already holding the old instance keep it.
        mServices.remove(clazz);
    }
}
