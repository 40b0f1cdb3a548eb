package com.yy.base.event.kvo.helper;

import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds one observer's KVO handlers to sources, at most one source per source class: binding a
 * new source of a class unbinds the one bound before.
 */
public class KvoBinder {
    private final Object mTarget;
    private final Map<Class<?>, KvoSource> mSources = new HashMap<>();

    public KvoBinder(Object target) {
        mTarget = target;
    }

    public void singleBindSourceTo(KvoSource source) {
        KvoSource old = mSources.put(source.getClass(), source);
        if (old == source) {
            return;
        }
        Kvo.autoUnbindingFrom(old, mTarget);
        Kvo.autoBindingTo(source, mTarget);
    }

    public void clearAllKvoConnections() {
        for (KvoSource source : mSources.values()) {
            Kvo.autoUnbindingFrom(source, mTarget);
        }
        mSources.clear();
    }
}
