// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library. No
// platform SDK (Facebook, Zalo, ...) is bound in this build, so every platform answers as it does
// when nobody is signed in to it.
package com.yy.socialplatformbase;

import com.yy.socialplatformbase.callback.IGetFirendListCallBack;

/** Hands out the sign-in platforms by type (5: Facebook). */
public final class ThirdPartyPlatformHelper {
    /** The platforms' error for a request that needs a signed-in user: no (valid) access token. */
    public static final int ERROR_TOKEN_INVALID = 101;

    private static final ThirdPartyPlatformHelper sInstance = new ThirdPartyPlatformHelper();

    private ThirdPartyPlatformHelper() {
    }

    public static ThirdPartyPlatformHelper getInstance() {
        return sInstance;
    }

    /** The platform of that type; with no SDK bound, one that nobody is signed in to. */
    public AbsPlatformAdapter getPlatform(int type) {
        return new AbsPlatformAdapter() {
            @Override
            public void getFriendList(IGetFirendListCallBack callBack) {
                callBack.onError(ERROR_TOKEN_INVALID, new IllegalStateException("platform " + type + ": not logged in"));
            }
        };
    }
}
