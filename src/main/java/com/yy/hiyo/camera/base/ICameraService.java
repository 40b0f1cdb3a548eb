package com.yy.hiyo.camera.base;

import com.yy.appbase.service.callback.OnCameraCallbak;

/** Picking photos from the device. */
public interface ICameraService {
    /**
     * Lets the user pick up to maxCount photos from the gallery; the callback gets each picked
     * file's path. tag names the caller in logs; source is the caller's entry code.
     */
    void chooseFromGallery(String tag, int source, int maxCount, OnCameraCallbak callback);
}
