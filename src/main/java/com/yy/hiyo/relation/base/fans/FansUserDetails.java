package com.yy.hiyo.relation.base.fans;

import com.yy.appbase.kvo.UserInfoKS;

/** One row of a fans or following list: the user, whether they are new, and where they came from. */
public class FansUserDetails {
    public UserInfoKS userInfoKS;
    /** Followed since the list was last seen. */
    public boolean isNew;
    /** The EPath value of the entry the follow was made from. */
    public int userFrom;
}
