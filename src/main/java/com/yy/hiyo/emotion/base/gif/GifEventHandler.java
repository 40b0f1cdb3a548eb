package com.yy.hiyo.emotion.base.gif;

import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.HashMap;
import java.util.Map;

/** The report events of the GIF page: 1 back, 2 clear, 3 search click. */
public class GifEventHandler {
    public static final int EVENT_BACK = 1;
    public static final int EVENT_CLEAR = 2;
    public static final int EVENT_LOOKUP = 3;

    private final Map<Integer, HiidoEvent> mEvents = new HashMap<>();

    public void addEvent(int key, HiidoEvent event) {
        mEvents.put(key, event);
    }

    /** Reports the event registered under key, if any. */
    public void report(int key) {
        HiidoEvent event = mEvents.get(key);
        if (event != null) {
            HiidoStatis.reportEvent(event);
        }
    }
}
