package com.yy.hiyo.dyres.api;

/** A resource that is not in the APK but fetched from the resource server by its name. */
public final class DResource {
    private final String mName;

    public DResource(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "DResource{" + mName + "}";
    }
}
