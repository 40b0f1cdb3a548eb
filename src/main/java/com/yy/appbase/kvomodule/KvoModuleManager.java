package com.yy.appbase.kvomodule;

import com.yy.framework.core.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's data modules by interface. A module is built by its factory on first use. The
 * start marks the environment ready with initEnv, which runs the callbacks waiting for it.
 */
public final class KvoModuleManager {
    private static final Map<Class<?>, ModuleFactory> sFactories = new HashMap<>();
    private static final Map<Class<?>, IKvoModule> sModules = new HashMap<>();
    private static final List<InitEnvCallback> sInitCallbacks = new ArrayList<>();
    private static boolean sInitEnved;
    private static Environment sEnvironment;

    private KvoModuleManager() {
    }

    public interface ModuleFactory {
        IKvoModule create();
    }

    public interface InitEnvCallback {
        void onInitEnv();
    }

    public static synchronized void registerModule(Class<?> clazz, ModuleFactory factory) {
        sFactories.put(clazz, factory);
        sModules.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getModule(Class<T> clazz) {
        IKvoModule module = sModules.get(clazz);
        if (module == null) {
            ModuleFactory factory = sFactories.get(clazz);
            if (factory == null) {
                return null;
            }
            module = factory.create();
            sModules.put(clazz, module);
        }
        return (T) module;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getModuleData(Class<?> clazz) {
        IKvoModule module = (IKvoModule) getModule(clazz);
        return module == null ? null : (T) module.getModuleData();
    }

    public static synchronized boolean isKvoInitEnved() {
        return sInitEnved;
    }

    public static void addInitEnvCallback(InitEnvCallback callback) {
        synchronized (KvoModuleManager.class) {
            if (!sInitEnved) {
                sInitCallbacks.add(callback);
                return;
            }
        }
        callback.onInitEnv();
    }

    /** Called by the start once the modules can be used; modules reach the framework through env. */
    public static void initEnv(Environment env) {
        sEnvironment = env;
        initEnv();
    }

    /** The environment given to initEnv, null before. */
    public static Environment getEnvironment() {
        return sEnvironment;
    }

    /** Called by the start once the modules can be used. */
    public static void initEnv() {
        List<InitEnvCallback> callbacks;
        synchronized (KvoModuleManager.class) {
            sInitEnved = true;
            callbacks = new ArrayList<>(sInitCallbacks);
            sInitCallbacks.clear();
        }
        for (InitEnvCallback callback : callbacks) {
            callback.onInitEnv();
        }
    }
}
