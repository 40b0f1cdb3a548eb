package com.yy.appbase.im;

import com.yy.base.event.kvo.KvoSource;

/** An observable unread count; observers bind to "count". */
public class SessionUnread extends KvoSource {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        setValue("count", count);
    }
}
