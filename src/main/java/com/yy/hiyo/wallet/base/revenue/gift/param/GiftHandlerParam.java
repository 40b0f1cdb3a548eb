/*
 * Holds the settings a gift handler is created with. The Builder writes into a single instance,
 * and build returns that same object each time, so builder calls made after build still change it.
 * GiftHandler reads roomId and listener.
 */
package com.yy.hiyo.wallet.base.revenue.gift.param;

import com.yy.hiyo.wallet.base.action.ActivityTagInfo;
import com.yy.hiyo.wallet.base.revenue.gift.event.IGiftBehavior;
import com.yy.hiyo.wallet.base.revenue.gift.event.SimpleGiftListener;

/** What a gift handler is created for: the gift channel, the room, its anchor and the page. */
public class GiftHandlerParam {
    /**
     * Also set after building through setChannelId; GiftHandler's panel uses the channel in
     * ShowGiftPanelParam instead.
     */
    public int channelId;
    /**
     * GiftHandler forwards a broadcast only when its room_id equals this value.
     */
    public String roomId;
    public long anchorUid;
    public IGiftBehavior behavior;
    /**
     * When null, GiftHandler forwards no broadcasts.
     */
    public SimpleGiftListener listener;
    public GiftFlashLocation flashLocation;
    public ActivityTagInfo roomTag;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public GiftFlashLocation getFlashLocation() {
        return flashLocation;
    }

    public static class Builder {
        /**
         * Created once per Builder; it is the object build hands out.
         */
        private final GiftHandlerParam mParam = new GiftHandlerParam();

        public Builder channelId(int channelId) {
            mParam.channelId = channelId;
            return this;
        }

        public Builder roomId(String roomId) {
            mParam.roomId = roomId;
            return this;
        }

        public Builder anchorUid(long anchorUid) {
            mParam.anchorUid = anchorUid;
            return this;
        }

        public Builder behavior(IGiftBehavior behavior) {
            mParam.behavior = behavior;
            return this;
        }

        public Builder listener(SimpleGiftListener listener) {
            mParam.listener = listener;
            return this;
        }

        public Builder flashLocation(GiftFlashLocation flashLocation) {
            mParam.flashLocation = flashLocation;
            return this;
        }

        public Builder roomTag(ActivityTagInfo roomTag) {
            mParam.roomTag = roomTag;
            return this;
        }

        /**
         * Returns the same instance each time rather than a new one.
         */
        public GiftHandlerParam build() {
            return mParam;
        }
    }
}
