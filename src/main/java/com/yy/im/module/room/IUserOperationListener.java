/*
 * Declares the lookups the IM room needs for other users: fetching profiles for a list of uids and
 * querying online status, with results delivered through callbacks.
 */
package com.yy.im.module.room;

import com.yy.appbase.service.callback.IQueryOnlineCallBack;
import com.yy.appbase.service.callback.OnProfileListCallback;

import java.util.ArrayList;
import java.util.List;

public interface IUserOperationListener {
    /**
     * request User Infomation
     */
    public void requestUserInfo(List<Long> uids, OnProfileListCallback callback);

    /**
     * get user status
     */
    public void getOnlineStatus(ArrayList<Long> uids, IQueryOnlineCallBack callback);
}
