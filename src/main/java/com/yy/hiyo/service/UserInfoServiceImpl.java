/*
 * Fetches users' profiles, online status, game history, guide type and Facebook matches from the
 * server, with each request going through a Reply whose lambdas feed the caller. Profiles fetched
 * through the list form of getUserInfo are cached by uid. The single-user form returns the cached
 * profile at once and joins concurrent callers for one uid onto one request. Online status is a
 * LiveData that can refetch itself on the main thread while it is observed. Where a callback has
 * both methods, CODE_NETWORK failures become onError with an IOException and other codes become
 * onResponseError.
 */
package com.yy.hiyo.service;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.GameHistoryBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.UserOnlineDBBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.service.callback.OnGetGuideTypeCallback;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.ProtoManager;

import net.ihago.user.srv.profile.GameHistory;
import net.ihago.user.srv.profile.GetGameHistoryReq;
import net.ihago.user.srv.profile.GetGameHistoryRes;
import net.ihago.user.srv.profile.GetOnlineStatusReq;
import net.ihago.user.srv.profile.GetOnlineStatusRes;
import net.ihago.user.srv.profile.GetUserInfoReq;
import net.ihago.user.srv.profile.GetUserInfoRes;
import net.ihago.user.srv.profile.GetUsersByFacebookReq;
import net.ihago.user.srv.profile.GetUsersByFacebookRes;
import net.ihago.user.srv.profile.OnlineStatus;
import net.ihago.user.srv.profile.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Users' profiles, online status and game history from the server ("net.ihago.user.srv.profile").
 * Fetched profiles are cached; concurrent fetches of one user share one request. Server errors go
 * to onResponseError with the server's code, network failures to onError.
 */
public class UserInfoServiceImpl implements IUserInfoService {
    /** How often observed online status is fetched again. */
    private static final long ONLINE_REFRESH_MS = 30_000;

    /**
     * Filled only by successful profile fetches and keyed by uid; nothing here removes an entry,
     * so a later fetch just replaces it.
     */
    private final Map<Long, UserInfoBean> mCache = new ConcurrentHashMap<>();
    /** The callbacks waiting for the fetch of a user that is in flight. */
    private final Map<Long, List<OnProfileListCallback>> mFetching = new HashMap<>();
    /**
     * Null until the first history fetch succeeds; after that, each success replaces it.
     */
    private List<GameHistoryBean> mGameHistory;

    @Override
    public UserInfoBean getUserInfo(long uid, OnProfileListCallback callback) {
        // The cached profile is read before the lock and returned as is, so the caller may get
        // null or an older profile while the fetch runs.
        UserInfoBean cached = mCache.get(uid);
        synchronized (mFetching) {
            List<OnProfileListCallback> waiting = mFetching.get(uid);
            // Example: A and B ask for uid 5 at once. A finds no entry, puts a list holding its
            // callback and sends; B finds the entry, adds its callback and returns, so one request
            // answers both.
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return cached;
            }
            // The entry is made even without a callback, so that callers arriving during the fetch
            // still join this request.
            waiting = new ArrayList<>();
            if (callback != null) {
                waiting.add(callback);
            }
            mFetching.put(uid, waiting);
        }
        getUserInfo(Collections.singletonList(uid), new OnProfileListCallback() {
            @Override
            public void onUISuccess(List<UserInfoBean> list) {
                // done takes the whole waiting list out under the lock before anyone is called, so
                // a callback that asks for the same uid starts a new fetch instead of joining this
                // finished one.
                for (OnProfileListCallback c : done(uid)) {
                    c.onUISuccess(list);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                for (OnProfileListCallback c : done(uid)) {
                    c.onError(call, e, id);
                }
            }

            @Override
            public void onResponseError(int id, String message, String response) {
                for (OnProfileListCallback c : done(uid)) {
                    c.onResponseError(id, message, response);
                }
            }
        });
        return cached;
    }

    private List<OnProfileListCallback> done(long uid) {
        synchronized (mFetching) {
            return mFetching.remove(uid);
        }
    }

    @Override
    public void getUserInfo(List<Long> uids, OnProfileListCallback callback) {
        // A null list is sent as an empty one, and the cache is filled even when callback is null.
        fetch(uids == null ? Collections.emptyList() : uids, users -> {
            List<UserInfoBean> beans = new ArrayList<>();
            for (UserInfo user : users) {
                UserInfoBean bean = bean(user);
                mCache.put(user.uid, bean);
                beans.add(bean);
            }
            if (callback != null) {
                callback.onUISuccess(beans);
            }
        }, (code, msg) -> {
            if (callback == null) {
                return;
            }
            // No Call exists, so null is passed with id 0 and the reason as the IOException
            // message; server codes keep their number and get an empty response body.
            if (code == Reply.CODE_NETWORK) {
                callback.onError(null, new IOException(msg), 0);
            } else {
                callback.onResponseError(code, msg, "");
            }
        });
    }

    /** Fetches the profiles of the users; the server leaves out unknown ones. */
    static void fetch(List<Long> uids, Reply.Ok<List<UserInfo>> ok, Reply.Fail fail) {
        // ok gets only the users list, and only when the server's code is 0.
        // UserAgeLevelServiceImpl uses this too, which leaves the cache untouched.
        Reply<GetUserInfoRes> reply = new Reply<>(res -> ok.on(res.users), fail);
        ProtoManager.getInstance().sendRpc(new GetUserInfoReq.Builder().uids(uids).build(), GetUserInfoRes.ADAPTER, reply);
    }

    static UserInfoBean bean(UserInfo user) {
        UserInfoBean bean = new UserInfoBean();
        bean.setUid(user.uid);
        bean.setNick(user.nick);
        bean.setAvatar(user.avatar);
        bean.setSex(user.sex);
        bean.setBirthday(user.birthday);
        bean.setCountry(user.country);
        // The boolean is stored as 1 or 0. Fields not copied here, such as age_level and
        // guide_type, are read from UserInfo by other methods.
        bean.setHideLocation(user.hide_location ? 1 : 0);
        bean.setLastLoginLocation(user.last_login_location);
        return bean;
    }

    @Override
    public LiveData<Map<Long, UserOnlineDBBean>> getOnlineStatus(List<Long> uids, boolean keepUpdated) {
        // The uids are copied so that later changes to the caller's list do not change the
        // refreshes, and one fetch runs at once, observed or not.
        OnlineData data = new OnlineData(new ArrayList<>(uids), keepUpdated);
        data.fetch();
        return data;
    }

    /** Online status that is fetched again every ONLINE_REFRESH_MS while it has observers, if asked. */
    private static final class OnlineData extends MutableLiveData<Map<Long, UserOnlineDBBean>> implements Runnable {
        private final List<Long> mUids;
        private final boolean mKeepUpdated;

        OnlineData(List<Long> uids, boolean keepUpdated) {
            mUids = uids;
            mKeepUpdated = keepUpdated;
        }

        @Override
        protected void onActive() {
            if (mKeepUpdated) {
                // Removing first keeps at most one pending run. Example: observed at t=0, the
                // first refetch is at 30 s and the next at 60 s; an observer leaving at 45 s
                // cancels the 60 s run through onInactive.
                YYTaskExecutor.removeRunnableFromMainThread(this);
                YYTaskExecutor.postToMainThread(this, ONLINE_REFRESH_MS);
            }
        }

        @Override
        protected void onInactive() {
            YYTaskExecutor.removeRunnableFromMainThread(this);
        }

        @Override
        public void run() {
            fetch();
            // Each run schedules the next, so the loop lasts until onInactive removes it.
            YYTaskExecutor.postToMainThread(this, ONLINE_REFRESH_MS);
        }

        void fetch() {
            Reply<GetOnlineStatusRes> reply = new Reply<>(res -> {
                Map<Long, UserOnlineDBBean> map = new HashMap<>();
                for (OnlineStatus s : res.items) {
                    // A user counts as in a channel when channel_plugin is not empty. Users the
                    // server leaves out are not in the map, and the map replaces the old value
                    // whole.
                    map.put(s.uid, new UserOnlineDBBean(s.uid, s.online, !s.channel_plugin.isEmpty(), s.channel_plugin));
                }
                setValue(map);
            }, (code, msg) -> {
                // the status shown stays as it was
            });
            ProtoManager.getInstance().sendRpc(new GetOnlineStatusReq.Builder().uids(mUids).build(), GetOnlineStatusRes.ADAPTER, reply);
        }
    }

    /** Answers from the cache when there is one, and fetches the history to keep it current. */
    @Override
    public void getMineGameHistoryCacheFirst(OnGameHistoryCallback callback) {
        // answered is fixed before sending. With a cache, the callback gets a copy now, and the
        // fetch only refreshes mGameHistory with its failure ignored; without one, the callback
        // gets the fetch's result or failure.
        boolean answered = mGameHistory != null;
        if (answered) {
            callback.onUISuccess(new ArrayList<>(mGameHistory), 0);
        }
        Reply<GetGameHistoryRes> reply = new Reply<>(res -> {
            List<GameHistoryBean> list = new ArrayList<>();
            for (GameHistory h : res.items) {
                GameHistoryBean bean = new GameHistoryBean();
                bean.gameId = h.game_id;
                bean.winCount = h.win_count;
                list.add(bean);
            }
            mGameHistory = list;
            if (!answered) {
                callback.onUISuccess(new ArrayList<>(list), 0);
            }
        }, (code, msg) -> {
            if (answered) {
                return;
            }
            if (code == Reply.CODE_NETWORK) {
                callback.onError(null, new IOException(msg), 0);
            } else {
                callback.onResponseError(code, msg, "");
            }
        });
        ProtoManager.getInstance().sendRpc(new GetGameHistoryReq(), GetGameHistoryRes.ADAPTER, reply);
    }

    /** The guide type is part of the user's profile as the server keeps it. */
    @Override
    public void getFindFriendGuideType(long uid, OnGetGuideTypeCallback callback) {
        fetch(Collections.singletonList(uid), users -> {
            if (users.isEmpty()) {
                // An empty users list means the server left the uid out, and this is reported with
                // code 0 and a message naming the uid.
                callback.onResponseError(0, "no user " + uid, "");
            } else {
                callback.onGetGuideTypeSuccess(users.get(0).guide_type);
            }
        }, (code, msg) -> {
            if (code == Reply.CODE_NETWORK) {
                callback.onError(null, new IOException(msg), 0);
            } else {
                callback.onResponseError(code, msg, "");
            }
        });
    }

    @Override
    public void getUserInfoByFacebookIds(List<String> facebookIds, ICommonCallback<Map<String, UserInfoBean>> callback) {
        Reply<GetUsersByFacebookRes> reply = new Reply<>(res -> {
            Map<String, UserInfoBean> map = new HashMap<>();
            // Keys are the Facebook ids as the server returned them; failures go to onFail with
            // the server's code or CODE_NETWORK.
            res.users.forEach((id, user) -> map.put(id, bean(user)));
            callback.onSuccess(map);
        }, callback::onFail);
        ProtoManager.getInstance().sendRpc(new GetUsersByFacebookReq.Builder().facebook_ids(facebookIds).build(),
                GetUsersByFacebookRes.ADAPTER, reply);
    }
}
