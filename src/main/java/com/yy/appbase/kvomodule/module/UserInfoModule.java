package com.yy.appbase.kvomodule.module;

import com.yy.appbase.common.Callback;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.IKvoModule;

/** The observable user profiles, one UserInfoKS per uid. */
public interface UserInfoModule extends IKvoModule {
    /**
     * The user's profile object, fetched when not loaded yet; it is updated in place and the
     * callback (may be null) gets it once loaded.
     */
    UserInfoKS getUserInfo(long uid, Callback<UserInfoKS> callback);

    /** The profile object if one is held, without fetching; null otherwise. */
    UserInfoKS getCacheUserInfo(long uid);
}
