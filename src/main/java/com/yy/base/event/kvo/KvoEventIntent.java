package com.yy.base.event.kvo;

/** One change of an observed field: its source, the new value, and optional detail. */
public class KvoEventIntent {
    private final KvoSource mSource;
    private final Object mNewValue;
    private final Object mArg;

    public KvoEventIntent(KvoSource source, Object newValue, Object arg) {
        mSource = source;
        mNewValue = newValue;
        mArg = arg;
    }

    public KvoSource source() {
        return mSource;
    }

    public Object newValue() {
        return mNewValue;
    }

    /** The new value, or the default when it is null. */
    public Object caseNewValue(Object defaultValue) {
        return mNewValue != null ? mNewValue : defaultValue;
    }

    /** Detail of the change, such as the range of a list insertion (see KvoListHelper). */
    public Object arg() {
        return mArg;
    }
}
