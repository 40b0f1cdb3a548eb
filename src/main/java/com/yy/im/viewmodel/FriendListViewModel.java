package com.yy.im.viewmodel;

import com.yy.im.interfaces.IRelationship;

import java.util.List;

/**
 * The friend list's data side. Other parts ask it for relationships by posting a
 * {@link RelationshipReq} with the notification ImNotificationDef.IM_CHECK_RELATIONSHIP; the one
 * that holds the relations answers through the request's callback.
 */
public class FriendListViewModel {

    /** A relationship check: the uids and where the answer goes. */
    public static class RelationshipReq {
        public final IRelationship callback;
        public final List<Long> uids;

        public RelationshipReq(IRelationship callback, List<Long> uids) {
            this.callback = callback;
            this.uids = uids;
        }
    }
}
