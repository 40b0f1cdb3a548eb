// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: one
// third-party sign-in platform (Facebook, Zalo, ...) as the app reaches it.
package com.yy.socialplatformbase;

import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.callback.ILoginCallBack;

/** One sign-in platform. */
public abstract class AbsPlatformAdapter {
    /** Shows the platform's sign-in screen; the user signs in there or cancels. */
    public abstract void login(ILoginCallBack callBack);

    /** The platform friends of the signed-in user, or the platform's error. */
    public abstract void getFriendList(IGetFirendListCallBack callBack);
}
