package com.yy.appbase.service;

import com.yy.framework.core.Environment;

/** Hands out the app's services; each is built by its factory on first use, once. */
public interface IServiceManager {
    <T> T getService(Class<T> clazz);

    <T> void setService(Class<T> clazz, ServiceFactory<? extends T> factory);

    interface ServiceFactory<T> {
        T createService(Environment environment, IServiceManager serviceManager);
    }
}
