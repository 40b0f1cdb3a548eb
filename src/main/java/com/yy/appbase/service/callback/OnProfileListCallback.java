package com.yy.appbase.service.callback;

import com.yy.appbase.data.UserInfoBean;

import java.util.List;

import okhttp3.Call;

/**
 * Result of a profile fetch, on the main thread. An abstract class: callers subclass it with
 * "new OnProfileListCallback() {...}".
 */
public abstract class OnProfileListCallback {
    public abstract void onUISuccess(List<UserInfoBean> list);

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponseError(int id, String message, String response);
}
