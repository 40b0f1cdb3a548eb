package com.yy.appbase.service.callback;

/** Receives the path of the picture taken or chosen. */
public interface OnCameraCallbak {
    void onFinish(String path);
}
