package com.yy.yylite.commonbase.hiido;

import com.yy.base.logger.MLog;

/** The analytics reporter. Uploading belongs to the host, so events are logged. */
public final class HiidoStatis {
    private static final String TAG = "HiidoStatis";

    private HiidoStatis() {
    }

    public static void reportEvent(HiidoEvent event) {
        MLog.info(TAG, "event %s", event);
    }

    /** Reported at once rather than batched; both end in the same place here. */
    public static void reportEventNow(HiidoEvent event) {
        reportEvent(event);
    }

    /** The result of a request: its uri, round-trip time in ms and return code, under scode. */
    public static void reportReturnCode(int scode, String uri, long rttMillis, String code) {
        reportEvent(HiidoEvent.obtain().eventId(String.valueOf(scode))
                .put("uri", uri).put("rtt", String.valueOf(rttMillis)).put("code", code));
    }
}
