package com.yy.hiyo.wallet.base.action;

/** Tags a gift room for the revenue activities: the activity id and the room's scene. */
public class ActivityTagInfo {
    public final String id;
    public final String scene;

    public ActivityTagInfo(String id, String scene) {
        this.id = id;
        this.scene = scene;
    }
}
