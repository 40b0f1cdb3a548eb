package com.yy.im.localpush;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Kinds of the config-driven system messages, told apart by their jump url; click reports send
 * the kind as message_type.
 */
public final class CommonPushType {
    public static final int UNKNOWN = 0;
    /** hago://game/... */
    public static final int GAME = 1;
    /** hago://channel/... */
    public static final int CHANNEL = 2;
    /** A web page. */
    public static final int WEB = 3;
    /** Any other deep link. */
    public static final int OTHER = 4;

    private CommonPushType() {
    }

    public static int parseCommonTypeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return UNKNOWN;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return WEB;
        }
        if ("game".equalsIgnoreCase(uri.getHost())) {
            return GAME;
        }
        if ("channel".equalsIgnoreCase(uri.getHost())) {
            return CHANNEL;
        }
        return scheme == null ? UNKNOWN : OTHER;
    }
}
