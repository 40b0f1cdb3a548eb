package com.yy.hiyo.relation.base.follow.view;

import com.yy.hiyo.relation.base.data.Relation;
import com.yy.hiyo.relation.base.data.RelationInfo;

/** Told each relation the follow button shows, with the one shown before (null at first). */
public interface IFollowStatusListener {
    void updateFollowStatus(RelationInfo followStatus, Relation oldStatus);
}
