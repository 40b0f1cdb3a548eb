// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: one
// third-party sign-in platform (Facebook, Zalo, ...) as the app reaches it.
package com.yy.socialplatformbase;

import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.data.UserBaseInfo;

/** One sign-in platform. */
public abstract class AbsPlatformAdapter {
    /** The platform friends of the signed-in user, or the platform's error. */
    public abstract void getFriendList(IGetFirendListCallBack callBack);

    /** Signs in through the platform's login screen: the account signed in, null when the user backs out. */
    public abstract UserBaseInfo login();
}
