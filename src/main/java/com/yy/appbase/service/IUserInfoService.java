package com.yy.appbase.service;

import androidx.lifecycle.LiveData;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.UserOnlineDBBean;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.service.callback.OnGetGuideTypeCallback;
import com.yy.appbase.service.callback.OnProfileListCallback;

import java.util.List;
import java.util.Map;

/** Users' profiles, online status and game history. */
public interface IUserInfoService {
    /**
     * The cached profile, or null when not cached; the profile is fetched and handed to the
     * callback (may be null) either way.
     */
    UserInfoBean getUserInfo(long uid, OnProfileListCallback callback);

    /** Fetches the profiles of these users. */
    void getUserInfo(List<Long> uids, OnProfileListCallback callback);

    /** The online status of these users by uid, kept up to date while observed (if keepUpdated). */
    LiveData<Map<Long, UserOnlineDBBean>> getOnlineStatus(List<Long> uids, boolean keepUpdated);

    /** The current user's game history, from the cache first. */
    void getMineGameHistoryCacheFirst(OnGameHistoryCallback callback);

    /** Which guide the "play with friends" page shows this user (0 none, 1 PK game, 2 single game). */
    void getFindFriendGuideType(long uid, OnGetGuideTypeCallback callback);

    /** The app accounts bound to these Facebook ids, by Facebook id (ids without one are left out). */
    void getUserInfoByFacebookIds(List<String> facebookIds, ICommonCallback<Map<String, UserInfoBean>> callback);
}
