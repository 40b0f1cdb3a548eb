package com.yy.base.event.kvo;

import com.yy.base.taskexecutor.YYTaskExecutor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Binds observers to KvoSource fields. An observer's methods annotated with KvoMethodAnnotation
 * are bound by name or all at once; a new binding is called at once with the field's current
 * value, then on every change. Observers are held weakly; binding the same method twice is a
 * no-op.
 */
public final class Kvo {
    private Kvo() {
    }

    public static void addKvoBinding(KvoSource source, Object target, String methodName) {
        bind(source, target, methodName);
    }

    public static void removeKvoBinding(KvoSource source, Object target, String methodName) {
        unbind(source, target, methodName);
    }

    /** Binds every handler of the target whose sourceClass the source is. */
    public static void autoBindingTo(KvoSource source, Object target) {
        bind(source, target, null);
    }

    /** Removes every binding of the target on the source. */
    public static void autoUnbindingFrom(KvoSource source, Object target) {
        unbind(source, target, null);
    }

    private static void bind(KvoSource source, Object target, String methodName) {
        if (source == null) {
            return;
        }
        for (Method method : target.getClass().getMethods()) {
            KvoMethodAnnotation a = method.getAnnotation(KvoMethodAnnotation.class);
            if (a == null || !a.sourceClass().isInstance(source)
                    || (methodName != null && !methodName.equals(method.getName()))
                    || isBound(source, target, method)) {
                continue;
            }
            Binding binding = new Binding(target, method, a);
            source.mKvoBindings.add(binding);
            binding.deliver(new KvoEventIntent(source, source.value(a.name()), null));
        }
    }

    private static boolean isBound(KvoSource source, Object target, Method method) {
        for (Binding b : source.mKvoBindings) {
            if (b.target.get() == target && b.method.equals(method)) {
                return true;
            }
        }
        return false;
    }

    private static void unbind(KvoSource source, Object target, String methodName) {
        if (source != null) {
            source.mKvoBindings.removeIf(b -> b.target.get() == null || (b.target.get() == target
                    && (methodName == null || methodName.equals(b.method.getName()))));
        }
    }

    /** One observer method bound to one field name of a source. */
    static final class Binding {
        final WeakReference<Object> target;
        final Method method;
        final String name;
        final int thread;

        Binding(Object target, Method method, KvoMethodAnnotation a) {
            this.target = new WeakReference<>(target);
            this.method = method;
            method.setAccessible(true);
            this.name = a.name();
            this.thread = a.thread();
        }

        void deliver(KvoEventIntent intent) {
            Runnable call = () -> {
                Object t = target.get();
                if (t == null) {
                    return;
                }
                try {
                    method.invoke(t, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method.toString(), e.getCause() != null ? e.getCause() : e);
                }
            };
            if (thread == 1 && !YYTaskExecutor.isMainThread()) {
                YYTaskExecutor.postToMainThread(call);
            } else {
                call.run();
            }
        }
    }
}
