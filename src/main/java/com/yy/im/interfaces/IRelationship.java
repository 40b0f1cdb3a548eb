package com.yy.im.interfaces;

import java.util.List;

/**
 * Answer to a relationship check for a list of uids.
 */
public interface IRelationship {
    /** relations[i] is the relation with uids[i]: 1 friend, anything else not a friend. */
    void onSucc(List<Long> uids, List<Integer> relations);

    void onError(List<Long> uids, int errCode);
}
