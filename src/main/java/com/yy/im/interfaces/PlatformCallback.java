package com.yy.im.interfaces;

import com.yy.appbase.service.model.NetCheckUpload;

/**
 * What MultiPlatFormBizDataModel reports about the friend sources. platform: 0 network, 1
 * contacts, 2 location, 3 Zalo; state: a CheckStatus value (network: AUTH when available).
 */
public interface PlatformCallback {
    void onPermissionChange(int platform, int state);

    /** The source's friend list was uploaded (success) or the upload failed. */
    void onUploadFinish(int platform, boolean success);

    /** The server wants the source's friend list; the upload starts now. */
    void onNeedUpload(int platform, NetCheckUpload upload);
}
