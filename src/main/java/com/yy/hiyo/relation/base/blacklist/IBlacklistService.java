package com.yy.hiyo.relation.base.blacklist;

import java.util.List;

/** The users the current user blocked. */
public interface IBlacklistService {
    BlacklistInfo isInBlacklist(long uid);

    /** The blocked uids, never null. */
    List<Long> getBlacklist();
}
