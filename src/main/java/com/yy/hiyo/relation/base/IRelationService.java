package com.yy.hiyo.relation.base;

import com.yy.hiyo.relation.base.data.RelationInfo;

/** Follow relations between the current user and others. */
public interface IRelationService {
    /**
     * The relation with a user as known locally, never null: one live object per uid whose
     * fields change (with KVO events) as the relation is learnt or changes.
     */
    RelationInfo getRelationLocal(long uid);

    /** Follows the user; ePath is the net.ihago.room.srv.follow.EPath of the entry. */
    void requestFollow(RelationInfo relationInfo, int ePath);

    void requestFollow(RelationInfo relationInfo, int ePath, IBooleanCallback callback);
}
