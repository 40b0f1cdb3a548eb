package com.yy.hiyo.relation.base.follow.view;

import com.yy.hiyo.relation.base.data.RelationInfo;

/** Sees a follow button click first; returning true stops the button's own follow. */
public interface IFollowClickInterceptor {
    boolean interceptor(RelationInfo followStatus);
}
