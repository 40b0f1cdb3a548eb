/*
 * Fetches the user's contact friend list over HTTP from the ikxd server host and hands the
 * resulting uids, or an error, to the caller's callback.
 */
package com.yy.im.controller;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.service.model.ContactFriendList;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.im.IContactService;
import com.yy.hiyo.im.base.OnGetContactFriendListCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ContactController extends DefaultController implements IContactService {
    String TAG = "ContactService";

    public ContactController(Environment environment) {
        super(environment);
    }

    /**
     * Transport failures pass the request id and exception text to onError. A null or unsuccessful
     * response gives error code 0. A success with null data or a null uid list yields an empty
     * list, so the success callback never receives null.
     */
    public void getContactFriendList(OnGetContactFriendListCallback callback) {
        String url = generateUrl("/addrlist/friends");
        HttpUtil.httpReq(url, null, 1, new INetRespCallback<ContactFriendList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Logs only when the log level is not above debug.
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, e.toString());
                }
                callback.onError(id, e.toString());
            }

            @Override
            public void onResponse(String response, BaseResponseBean<ContactFriendList> res, int id) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "res = " + res);
                }
                if (res == null || !res.isSuccess()) {
                    callback.onError(0, "data == null || uids == null || uids.size == 0");
                } else {
                    callback.onGetContactFriendSuccess(res.data != null && res.data.uids != null ? res.data.uids : new ArrayList<>());
                }
            }
        });
    }

    /**
     * Appends the path directly to the host, so the path must start with a slash.
     */
    private String generateUrl(String url) {
        return UriProvider.getIkxdSvrHost() + url;
    }
}
