package com.yy.yylite.commonbase.hiido;

import com.yy.base.logger.MLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The analytics reporter. Uploading belongs to the host, so events are logged and the latest
 * MAX_EVENTS kept in memory, where recentEvents() reads them.
 */
public final class HiidoStatis {
    private static final String TAG = "HiidoStatis";
    private static final int MAX_EVENTS = 200;
    private static final Deque<HiidoEvent> sEvents = new ArrayDeque<>();

    private HiidoStatis() {
    }

    public static void reportEvent(HiidoEvent event) {
        MLog.info(TAG, "event %s", event);
        synchronized (sEvents) {
            if (sEvents.size() == MAX_EVENTS) {
                sEvents.removeFirst();
            }
            sEvents.addLast(event);
        }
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

    /** The kept events, oldest first. */
    public static List<HiidoEvent> recentEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
