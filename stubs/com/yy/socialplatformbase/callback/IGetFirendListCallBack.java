// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library.
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;

/** The answer to a platform friend-list request. */
public interface IGetFirendListCallBack {
    void onSuccess(ArrayList<UserBaseInfo> lists);

    /** errorCode 101: no valid access token (not logged in or expired). */
    void onError(int errorCode, Exception exception);
}
