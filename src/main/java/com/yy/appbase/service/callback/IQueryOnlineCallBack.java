package com.yy.appbase.service.callback;

import com.yy.appbase.data.UserOnlineDBBean;

import java.util.List;

/** Result of an online-status query. */
public interface IQueryOnlineCallBack {
    void onSuccess(List<UserOnlineDBBean> onlineList);
}
