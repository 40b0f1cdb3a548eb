// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library. No
// platform SDK (Facebook, Zalo, ...) is bound in this build: each platform answers for the account
// that its app on the device is signed in to, which signIn sets as a user would there (nobody by
// default); its sign-in screen answers with that account, or is backed out of when there is none;
// a request that needs a signed-in user fails as the SDK's does without one.
package com.yy.socialplatformbase;

import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.callback.ILoginCallBack;
import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out the sign-in platforms by type (5: Facebook, 7: Zalo). */
public final class ThirdPartyPlatformHelper {
    /** The platforms' error for a request that needs a signed-in user: no (valid) access token. */
    public static final int ERROR_TOKEN_INVALID = 101;

    private static final ThirdPartyPlatformHelper sInstance = new ThirdPartyPlatformHelper();
    /** Per platform type: the signed-in account's id first, then its friends' ids. */
    private final Map<Integer, List<String>> mSignedIn = new ConcurrentHashMap<>();

    private ThirdPartyPlatformHelper() {
    }

    public static ThirdPartyPlatformHelper getInstance() {
        return sInstance;
    }

    /** Signs the platform's app in as id, a user with those friends; a null id signs it out. */
    public void signIn(int type, String id, List<String> friendIds) {
        if (id == null) {
            mSignedIn.remove(type);
        } else {
            List<String> ids = new ArrayList<>(friendIds);
            ids.add(0, id);
            mSignedIn.put(type, ids);
        }
    }

    /** The platform of that type, answering for the account signed in to it. */
    public AbsPlatformAdapter getPlatform(int type) {
        return new AbsPlatformAdapter() {
            @Override
            public void login(ILoginCallBack callBack) {
                List<String> ids = mSignedIn.get(type);
                if (ids == null) {
                    callBack.onCancel();
                } else {
                    callBack.onSuccess(new UserBaseInfo(ids.get(0)));
                }
            }

            @Override
            public void getFriendList(IGetFirendListCallBack callBack) {
                List<String> ids = mSignedIn.get(type);
                if (ids == null) {
                    callBack.onError(ERROR_TOKEN_INVALID, new IllegalStateException("platform " + type + ": not logged in"));
                    return;
                }
                ArrayList<UserBaseInfo> friends = new ArrayList<>();
                for (String id : ids.subList(1, ids.size())) {
                    friends.add(new UserBaseInfo(id));
                }
                callBack.onSuccess(friends);
            }
        };
    }
}
