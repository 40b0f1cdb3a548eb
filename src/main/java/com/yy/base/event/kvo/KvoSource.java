package com.yy.base.event.kvo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable data object. Subclasses keep their state in fields; a field changed through
 * setValue(name, value) notifies every observer bound to that name (see Kvo, KvoBinder).
 */
public class KvoSource {
    final List<Kvo.Binding> mKvoBindings = new CopyOnWriteArrayList<>();

    /** Sets the field called name and, when its value changed, notifies its observers. */
    public void setValue(String name, Object value) {
        try {
            Field field = field(getClass(), name);
            Object old = field.get(this);
            field.set(this, value);
            Object now = field.get(this);
            if (!Objects.equals(old, now)) {
                notifyKvoEvent(name, new KvoEventIntent(this, now, null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(getClass().getName() + "." + name, e);
        }
    }

    /** Delivers the change to every observer bound to the field called name. */
    public void notifyKvoEvent(String name, KvoEventIntent intent) {
        for (Kvo.Binding binding : mKvoBindings) {
            if (binding.name.equals(name)) {
                binding.deliver(intent);
            }
        }
    }

    /** The current value of the field called name; null when there is no such field. */
    Object value(String name) {
        try {
            return field(getClass(), name).get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            if (clazz.getSuperclass() == null) {
                throw e;
            }
            return field(clazz.getSuperclass(), name);
        }
    }
}
