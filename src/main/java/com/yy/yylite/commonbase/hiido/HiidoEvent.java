/*
 * Holds one analytics event as an id plus string fields, filled by chained calls after obtain.
 */
package com.yy.yylite.commonbase.hiido;

import java.util.LinkedHashMap;
import java.util.Map;

/** An analytics event: its id and its key/value fields, built by chained calls. */
public class HiidoEvent {
    private String mEventId;
    /**
     * A LinkedHashMap keeps the fields in the order they were first put. Putting a key again
     * replaces its value in the same place.
     */
    private final Map<String, String> mFields = new LinkedHashMap<>();

    private HiidoEvent() {
    }

    public static HiidoEvent obtain() {
        return new HiidoEvent();
    }

    public HiidoEvent eventId(String eventId) {
        mEventId = eventId;
        return this;
    }

    public HiidoEvent put(String key, String value) {
        mFields.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // For example, id "7" with uri=/a prints as "7{uri=/a}". An id that was never set prints
        // as "null".
        return mEventId + mFields;
    }
}
