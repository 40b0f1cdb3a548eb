package com.yy.hiyo.relation.base.data;

import com.yy.base.event.kvo.KvoSource;

/**
 * The relation with one user. Observers bind to "relation" (and "ePath", the EPath value of the
 * entry the follow was made from) through KVO; the relation service changes them with setValue.
 */
public class RelationInfo extends KvoSource {
    private final long uid;
    private Relation relation = Relation.NONE;
    private int ePath;

    public RelationInfo(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public Relation getRelation() {
        return relation;
    }

    public int getEPath() {
        return ePath;
    }

    /** The current user follows this user. */
    public boolean isFollow() {
        return relation == Relation.FOLLOW || relation == Relation.FRIEND;
    }

    /** Both follow each other. */
    public boolean isFriend() {
        return relation == Relation.FRIEND;
    }
}
