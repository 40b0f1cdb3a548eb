/*
 * Receives the guide type on success, an okhttp Call failure with its exception, or an error
 * response with code and message.
 */
package com.yy.appbase.service.callback;

import okhttp3.Call;

/** Result of IUserInfoService.getFindFriendGuideType. */
public interface OnGetGuideTypeCallback {
    void onGetGuideTypeSuccess(int guideType);

    void onError(Call call, Exception e, int id);

    void onResponseError(int code, String msg, String extra);
}
