// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library.
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.UserBaseInfo;

/** The answer to a platform sign-in: the signed-in account or the user's cancel. */
public interface ILoginCallBack {
    void onSuccess(UserBaseInfo account);

    void onCancel();
}
