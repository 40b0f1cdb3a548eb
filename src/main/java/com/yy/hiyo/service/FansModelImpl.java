/*
 * Loads one user's fans or followings page by page from the server and marks fans that are newer
 * than the last viewing. Both listRefresh and listNextPage go through load, which reads the saved
 * viewing time and sends it with the offset and page size. Each returned FollowItem becomes a
 * FansUserDetails with its user info, new flag and follow path, and mOffset carries where the next
 * page starts. A refresh asked to save the time stores the reply's server time and tells
 * FriendServiceImpl, which zeroes the new-fans count. The follow button follows directly, or
 * unfollows after a confirm dialog.
 */
package com.yy.hiyo.service;

import com.yy.appbase.R;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.PageData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.relation.base.IBooleanCallback;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.relation.base.fans.FansUserDetails;
import com.yy.hiyo.relation.base.fans.IFansModel;

import net.ihago.relation.srv.relation.FollowItem;
import net.ihago.relation.srv.relation.GetFollowListReq;
import net.ihago.relation.srv.relation.GetFollowListRes;
import net.ihago.relation.srv.relation.UnfollowReq;
import net.ihago.relation.srv.relation.UnfollowRes;
import net.ihago.room.srv.follow.EPath;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's fans or followings from the server, PAGE_SIZE rows a page, newest first. A fan is new
 * when the follow came after the fans list was last seen; the time it was seen (the server's) is
 * kept in SettingFlags under "key_fans_seen_time" + uid.
 */
class FansModelImpl implements IFansModel {
    private static final int PAGE_SIZE = 20;

    private final FriendServiceImpl mOwner;
    private final long mUid;
    /**
     * True for the fans list, false for followings; only the fans list marks new rows or saves a
     * viewing time.
     */
    private final boolean mFans;
    /** Rows loaded so far. */
    private int mOffset;

    FansModelImpl(FriendServiceImpl owner, long uid, boolean fans) {
        mOwner = owner;
        mUid = uid;
        mFans = fans;
    }

    /** When (server ms) the user's fans list was last seen, 0 when never. */
    static long lastSeen(long uid) {
        return SettingFlags.getLongValue("key_fans_seen_time" + uid, 0);
    }

    @Override
    public void listRefresh(ICommonCallback<PageData<FansUserDetails>> callback, boolean saveTimestamp) {
        load(0, callback, saveTimestamp);
    }

    @Override
    public void listNextPage(ICommonCallback<PageData<FansUserDetails>> callback) {
        // Before any refresh mOffset is 0, so this loads the first page.
        load(mOffset, callback, false);
    }

    private void load(int offset, ICommonCallback<PageData<FansUserDetails>> callback, boolean saveTimestamp) {
        // Read before sending, so both the new flags and the request's since use the time as it
        // was before this load saves a new one.
        long since = lastSeen(mUid);
        Reply<GetFollowListRes> reply = new Reply<>(res -> {
            List<FansUserDetails> rows = new ArrayList<>();
            for (FollowItem item : res.items) {
                FansUserDetails row = new FansUserDetails();
                row.userInfoKS = ((UserInfoModuleImpl) KvoModuleManager.getModule(UserInfoModule.class))
                        .update(UserInfoServiceImpl.bean(item.user));
                // Follows after the last viewing are new; with no viewing saved (0), every fan
                // with a positive time is new.
                row.isNew = mFans && item.time > since;
                row.userFrom = item.path;
                rows.add(row);
            }
            // For example, with total 45 the pages give 20, 20 and 5 rows, so mOffset goes 20, 40,
            // 45 and the has-more flag is true, true, false; a refresh starts again from offset 0.
            mOffset = offset + rows.size();
            if (saveTimestamp && mFans) {
                // The server's clock is saved rather than the device's, so the next comparison
                // with item.time uses a single clock; it is saved after the rows are marked, so
                // this page still shows which fans were new.
                SettingFlags.setLongValue("key_fans_seen_time" + mUid, res.server_time);
                mOwner.onFansSeen(mUid);
            }
            callback.onSuccess(new PageData<>(rows, res.total, mOffset < res.total));
        }, callback::onFail);
        GetFollowListReq req = new GetFollowListReq.Builder().uid(mUid).fans(mFans).offset(offset).limit(PAGE_SIZE)
                .since(since).build();
        ProtoManager.getInstance().sendRpc(req, GetFollowListRes.ADAPTER, reply);
    }

    @Override
    public void onFansStatusClicked(DialogLinkManager dialogLinkManager, FansUserDetails details, IBooleanCallback callback) {
        // Returns without calling the callback when there is no user to act on.
        if (details == null || details.userInfoKS == null) {
            return;
        }
        IRelationService relations = ServiceManagerProxy.getService(IRelationService.class);
        RelationInfo relation = relations.getRelationLocal(details.userInfoKS.uid);
        if (!relation.isFollow()) {
            // When not following, it follows at once with PATH_OTHER and shows no dialog.
            relations.requestFollow(relation, EPath.PATH_OTHER.getValue(), callback);
            return;
        }
        // The confirm text falls back to the uid when there is no nick.
        String nick = details.userInfoKS.nick != null ? details.userInfoKS.nick : String.valueOf(details.userInfoKS.uid);
        String text = ResourceUtils.getString(R.string.relation_unfollow_confirm, nick);
        dialogLinkManager.showDialog(new OkCancelDialog(text, ResourceUtils.getString(R.string.relation_unfollow),
                ResourceUtils.getString(R.string.relation_cancel), true, new OkCancelDialogListener() {
            @Override
            public void onOk() {
                unfollow(relation, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancelling leaves the follow in place, so true is reported.
                    callback.onResult(true);
                }
            }
        }));
    }

    private void unfollow(RelationInfo relation, IBooleanCallback callback) {
        Reply<UnfollowRes> reply = new Reply<>(res -> {
            // Copies the server's result into the shared RelationInfo, so views bound to it
            // update, and the callback then gets the state after the change.
            RelationServiceImpl.applyChange(relation, res.item);
            if (callback != null) {
                callback.onResult(relation.isFollow());
            }
        }, (code, msg) -> {
            if (callback != null) {
                // On failure the relation is untouched and its current state is reported.
                callback.onResult(relation.isFollow());
            }
        });
        ProtoManager.getInstance().sendRpc(new UnfollowReq.Builder().uid(relation.getUid()).build(), UnfollowRes.ADAPTER, reply);
    }
}
