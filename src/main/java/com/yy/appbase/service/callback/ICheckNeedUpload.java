package com.yy.appbase.service.callback;

import com.yy.appbase.service.model.NetCheckUpload;

/** Whether the server wants a friend list uploaded. */
public interface ICheckNeedUpload {
    void onSuccess(NetCheckUpload responseBean);

    void onError(int code, String msg);
}
