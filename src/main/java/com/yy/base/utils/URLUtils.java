package com.yy.base.utils;

import android.net.Uri;

/** URL building. */
public final class URLUtils {
    private URLUtils() {
    }

    /** Appends key=value to the URL's query, e.g. "a?x=1" gives "a?x=1&key=value". */
    public static String addParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + Uri.encode(key) + "=" + Uri.encode(value);
    }
}
