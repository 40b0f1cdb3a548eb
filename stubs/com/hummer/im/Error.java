// Stand-in for the IM SDK (com.hummer.im), which can't be had: its error value.
package com.hummer.im;

/** A failed SDK call: a numeric code, a description and an optional detail (cause, request...). */
public final class Error {
    public final int code;
    public final String desc;
    private final Object detail;

    public Error(int code, String desc) {
        this(code, desc, null);
    }

    public Error(int code, String desc, Object detail) {
        this.code = code;
        this.desc = desc;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + desc + (detail == null ? "" : ", " + detail) + "}";
    }
}
