// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library. No
// platform SDK (Facebook, Zalo, ...) is bound in this build: each platform keeps the account that
// the device's user picks at its sign-in screen (none: the user cancels there) with that account's
// platform friends, and answers for it once signed in; before that, as when nobody is signed in.
package com.yy.socialplatformbase;

import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.callback.ILoginCallBack;
import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands out the sign-in platforms by type (5: Facebook, 7: Zalo). */
public final class ThirdPartyPlatformHelper {
    /** The platforms' error for a request that needs a signed-in user: no (valid) access token. */
    public static final int ERROR_TOKEN_INVALID = 101;

    private static final ThirdPartyPlatformHelper sInstance = new ThirdPartyPlatformHelper();
    private final Map<Integer, Platform> mPlatforms = new HashMap<>();

    private ThirdPartyPlatformHelper() {
    }

    public static ThirdPartyPlatformHelper getInstance() {
        return sInstance;
    }

    /** The platform of that type. */
    public synchronized AbsPlatformAdapter getPlatform(int type) {
        return mPlatforms.computeIfAbsent(type, Platform::new);
    }

    /** The account that the user picks at the platform's sign-in screen, and its friends there; id null: the user cancels. */
    public void setSignInAccount(int type, String id, List<String> friendIds) {
        Platform platform = (Platform) getPlatform(type);
        platform.mAccount = id;
        platform.mFriends = friendIds;
    }

    private static final class Platform extends AbsPlatformAdapter {
        private final int mType;
        private volatile String mAccount;
        private volatile List<String> mFriends;
        private volatile boolean mSignedIn;

        Platform(int type) {
            mType = type;
        }

        @Override
        public void login(ILoginCallBack callBack) {
            mSignedIn = mAccount != null;
            if (mSignedIn) {
                callBack.onSuccess(new UserBaseInfo(mAccount));
            } else {
                callBack.onCancel();
            }
        }

        @Override
        public void logout() {
            mSignedIn = false;
        }

        @Override
        public void getFriendList(IGetFirendListCallBack callBack) {
            if (!mSignedIn) {
                callBack.onError(ERROR_TOKEN_INVALID, new IllegalStateException("platform " + mType + ": not logged in"));
                return;
            }
            ArrayList<UserBaseInfo> friends = new ArrayList<>();
            for (String id : mFriends) {
                friends.add(new UserBaseInfo(id));
            }
            callBack.onSuccess(friends);
        }
    }
}
