package com.yy.appbase.appsflyer;

import com.yy.base.logger.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports attribution events. There is no attribution host here: events are kept in memory, in
 * the order reported, and logged; nothing is uploaded.
 */
public enum AppsFlyerHelper {
    INSTANCE;

    private final List<AppsFlyerEvent> mEvents = Collections.synchronizedList(new ArrayList<>());

    public void reportEvent(AppsFlyerEvent event) {
        mEvents.add(event);
        MLog.info("AppsFlyerHelper", "report %s", event);
    }

    /** The events reported so far. */
    public List<AppsFlyerEvent> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
