package com.yy.appbase.appsflyer;

/** An attribution event: a name, reported through AppsFlyerHelper. */
public class AppsFlyerEvent {
    /** Prefix of "friend_num_<count>", the friend count after a new friend. */
    public static final String KEY_FRIEND_NUM = "friend_num";
    /** A friend was added. */
    public static final String KEY_ADD_FRIEND_NUM = "add_friend_num";

    private String mEventId;

    public AppsFlyerEvent() {
    }

    public AppsFlyerEvent(String eventId) {
        mEventId = eventId;
    }

    public AppsFlyerEvent eventId(String eventId) {
        mEventId = eventId;
        return this;
    }

    public String getEventId() {
        return mEventId;
    }

    @Override
    public String toString() {
        return "AppsFlyerEvent{" + mEventId + "}";
    }
}
