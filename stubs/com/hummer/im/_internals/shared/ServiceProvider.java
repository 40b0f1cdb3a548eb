// Stand-in for the IM SDK (com.hummer.im), which can't be had: its service registry.
package com.hummer.im._internals.shared;

import com.hummer.im.Error;
import com.hummer.im.model.completion.CompletionUtils;
import com.hummer.im.model.completion.RichCompletion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's services by API class. A service opens after its static and inherent dependencies
 * and before the services it plants itself into; close runs in reverse open order.
 */
public final class ServiceProvider {
    /** A part of the SDK with a lifecycle. */
    public interface Service {
        void initService();

        void openService(RichCompletion completion);

        void closeService();

        Class[] staticDependencies();

        Class[] inherentDynamicDependencies();

        Class[] plantingDynamicDependencies();
    }

    private static final Map<Class<?>, Service> sServices = new LinkedHashMap<>();
    private static final List<Class<?>> sOpened = new ArrayList<>();
    private static boolean sInited;

    private ServiceProvider() {
    }

    /** Replaces a service of the same API; after initServices the new one is initialised at once. */
    public static void register(Class<?> api, Service service) {
        sServices.put(api, service);
        if (sInited) {
            service.initService();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        return (T) sServices.get(api);
    }

    public static void initServices() {
        sInited = true;
        for (Service service : new ArrayList<>(sServices.values())) {
            service.initService();
        }
    }

    public static void openServices(RichCompletion done) {
        sOpened.clear();
        openNext(done);
    }

    public static void closeServices() {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sServices.get(sOpened.get(i)).closeService();
        }
        sOpened.clear();
    }

    private static void openNext(RichCompletion done) {
        for (Class<?> api : sServices.keySet()) {
            if (!sOpened.contains(api) && ready(api)) {
                sServices.get(api).openService(new RichCompletion()
                        .onSuccess(() -> {
                            sOpened.add(api);
                            openNext(done);
                        })
                        .onFailure(err -> CompletionUtils.dispatchFailure(done, err)));
                return;
            }
        }
        if (sOpened.size() == sServices.size()) {
            CompletionUtils.dispatchSuccess(done);
        } else {
            CompletionUtils.dispatchFailure(done, new Error(1007, "Cyclic service dependencies"));
        }
    }

    /** True when every registered service that api must follow is open. */
    private static boolean ready(Class<?> api) {
        Service service = sServices.get(api);
        for (Class[] deps : new Class[][]{service.staticDependencies(), service.inherentDynamicDependencies()}) {
            if (deps != null) {
                for (Class dep : deps) {
                    if (sServices.containsKey(dep) && !sOpened.contains(dep)) {
                        return false;
                    }
                }
            }
        }
        for (Map.Entry<Class<?>, Service> other : sServices.entrySet()) {
            Class[] planted = other.getValue().plantingDynamicDependencies();
            if (planted != null && !sOpened.contains(other.getKey())) {
                for (Class dep : planted) {
                    if (dep == api) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
