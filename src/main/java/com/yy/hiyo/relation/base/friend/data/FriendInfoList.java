package com.yy.hiyo.relation.base.friend.data;

import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.relation.base.data.LoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's friend list as loaded from the server. The service sets loadState (and
 * failState on failure) first, then "friendList", which observers bind to through KVO.
 */
public class FriendInfoList extends KvoSource {
    /** Why a load failed. */
    public static class FailState {
        private final String msg;

        public FailState(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    private List<FriendInfo> friendList = new ArrayList<>();
    private LoadState loadState = LoadState.LOADING;
    private FailState failState;

    public List<FriendInfo> getFriendList() {
        return friendList;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    /** Null unless the last load failed. */
    public FailState getFailStateMsg() {
        return failState;
    }

    /** The friends' uids, in list order. */
    public List<Long> getUidList() {
        List<Long> uids = new ArrayList<>(friendList.size());
        for (FriendInfo info : friendList) {
            if (info.getUserInfo() != null) {
                uids.add(info.getUserInfo().getUid());
            }
        }
        return uids;
    }
}
