package com.yy.hiyo.service;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.list.KvoListHelper;
import com.yy.base.logger.MLog;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.LoadState;
import com.yy.hiyo.relation.base.data.Relation;
import com.yy.hiyo.relation.base.fans.IFansModel;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.relation.base.friend.NewFansFriendHandler;
import com.yy.hiyo.relation.base.friend.data.FriendInfo;
import com.yy.hiyo.relation.base.friend.data.FriendInfoList;
import com.yy.hiyo.relation.base.friend.data.NewFansAndFriend;
import com.yy.hiyo.relation.base.friend.data.NewFriendsData;

import net.ihago.relation.srv.relation.GetFollowListReq;
import net.ihago.relation.srv.relation.GetFollowListRes;
import net.ihago.relation.srv.relation.GetFriendsReq;
import net.ihago.relation.srv.relation.GetFriendsRes;
import net.ihago.user.srv.profile.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current user's friends from the server ("net.ihago.relation.srv.relation"), the friends made
 * since they were last shown, and the fans and followings lists. A friend made (addNewFriendUid)
 * makes the loaded list out of date, so the next reqFriendList loads it again. A loaded friend's
 * relation is set to FRIEND. A user's count of new fans is the number of follows of the user since
 * its fans list was last seen (FansModelImpl).
 */
public class FriendServiceImpl implements IFriendServices {
    private static final String TAG = "FriendService";

    private final FriendInfoList mList = new FriendInfoList();
    private final NewFriendsData mNewFriends = new NewFriendsData();
    private final Map<Long, NewFansFriendHandler> mHandlers = new HashMap<>();
    /** The list is loaded and up to date. */
    private boolean mLoaded;
    private boolean mLoading;

    @Override
    public FriendInfoList reqFriendList(boolean forceRefresh) {
        if ((forceRefresh || !mLoaded) && !mLoading) {
            load();
        }
        return mList;
    }

    private void load() {
        mLoading = true;
        mList.setValue("loadState", LoadState.LOADING);
        Reply<GetFriendsRes> reply = new Reply<>(res -> {
            IRelationService relations = ServiceManagerProxy.getService(IRelationService.class);
            List<FriendInfo> list = new ArrayList<>();
            for (UserInfo user : res.users) {
                list.add(new FriendInfo(UserInfoServiceImpl.bean(user), mNewFriends.mNewFriendsUids.contains(user.uid)));
                relations.getRelationLocal(user.uid).setValue("relation", Relation.FRIEND);
            }
            mLoading = false;
            mLoaded = true;
            mList.setValue("failState", null);
            mList.setValue("loadState", LoadState.SUCCESS);
            publish(list);
        }, (code, msg) -> {
            mLoading = false;
            mList.setValue("failState", new FriendInfoList.FailState(msg));
            mList.setValue("loadState", LoadState.FAIL);
            publish(mList.getFriendList());
        });
        ProtoManager.getInstance().sendRpc(new GetFriendsReq(), GetFriendsRes.ADAPTER, reply);
    }

    /** Sets the list and tells its observers even when it did not change. */
    private void publish(List<FriendInfo> list) {
        boolean same = list.equals(mList.getFriendList());
        mList.setValue("friendList", list);
        if (same) {
            mList.notifyKvoEvent("friendList", new KvoEventIntent(mList, list, null));
        }
    }

    @Override
    public NewFriendsData getNewFriendsData() {
        return mNewFriends;
    }

    @Override
    public void addNewFriendUid(long uid) {
        List<Long> uids = mNewFriends.mNewFriendsUids;
        mLoaded = false;
        if (!uids.contains(uid)) {
            uids.add(uid);
            KvoListHelper.notifyInsert(mNewFriends, "mNewFriendsUids", uids, uids.size() - 1, 1);
            updateNewFriends();
        }
    }

    @Override
    public void clearNewFriends() {
        mNewFriends.mNewFriendsUids.clear();
        updateNewFriends();
    }

    private void updateNewFriends() {
        NewFansFriendHandler handler = mHandlers.get(AccountUtil.getUid());
        if (handler != null) {
            handler.setValue("newFansAndFriend", new NewFansAndFriend(handler.getNewFansAndFriend().fans, newFriends(AccountUtil.getUid())));
        }
    }

    private int newFriends(long uid) {
        return uid == AccountUtil.getUid() ? mNewFriends.mNewFriendsUids.size() : 0;
    }

    @Override
    public IFansModel createFansModel(long uid) {
        return new FansModelImpl(this, uid, true);
    }

    @Override
    public IFansModel createFollowModel(long uid) {
        return new FansModelImpl(this, uid, false);
    }

    /** The user's handler; its count of new fans is fetched again on each call, and set when it changed. */
    @Override
    public NewFansFriendHandler getNewFansFriendHandler(long uid) {
        NewFansFriendHandler handler = mHandlers.computeIfAbsent(uid, k -> new NewFansFriendHandler());
        Reply<GetFollowListRes> reply = new Reply<>(res -> {
            if (handler.getNewFansAndFriend().fans != res.new_count) {
                handler.setValue("newFansAndFriend", new NewFansAndFriend(res.new_count, newFriends(uid)));
            }
        }, (code, msg) -> MLog.error(TAG, "new fans of %d not counted: %d %s", uid, code, msg));
        GetFollowListReq req = new GetFollowListReq.Builder().uid(uid).fans(true).since(FansModelImpl.lastSeen(uid)).build();
        ProtoManager.getInstance().sendRpc(req, GetFollowListRes.ADAPTER, reply);
        return handler;
    }

    /** The user's fans list was seen: none of its fans is new any more. */
    void onFansSeen(long uid) {
        NewFansFriendHandler handler = mHandlers.get(uid);
        if (handler != null) {
            handler.setValue("newFansAndFriend", new NewFansAndFriend(0, newFriends(uid)));
        }
    }
}
