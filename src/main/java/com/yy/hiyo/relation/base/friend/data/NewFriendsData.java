package com.yy.hiyo.relation.base.friend.data;

import com.yy.base.event.kvo.KvoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Uids of friends made since they were last shown. The service appends to mNewFriendsUids and
 * reports each insert (KvoListHelper.notifyInsert on "mNewFriendsUids").
 */
public class NewFriendsData extends KvoSource {
    public final List<Long> mNewFriendsUids = new ArrayList<>();
}
