package com.yy.hiyo.relation.base.follow.view;

/** Told the EPath value of the entry the bound user's follow was made from. */
public interface IFollowPathListener {
    void updateFollowEPath(int ePath);
}
