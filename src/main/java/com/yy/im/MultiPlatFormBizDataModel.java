package com.yy.im;

import android.content.Context;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.service.callback.ICheckNeedUpload;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.im.interfaces.PlatformCallback;

/**
 * The friend sources behind the suggested friends (network, contacts, location, Zalo), as the
 * platform-permission module keeps them: it follows their states and tells the callback of each
 * change (platforms 0 network, 1 contacts, 2 location, 3 Zalo; unchecked states are not told). Once
 * contacts are allowed it asks the server whether their list is wanted and uploads it, once per
 * account (again after a failed ask); a finished upload (hasUpload) is told too. Without the module every source counts as denied.
 */
public class MultiPlatFormBizDataModel {
    private static final String TAG = "MultiPlatFormBizDataModel";
    public static final int PLATFORM_NET = 0;
    public static final int PLATFORM_CONTACT = 1;
    public static final int PLATFORM_LOCATION = 2;
    public static final int PLATFORM_ZALO = 3;

    private final Context mContext;
    private final PlatformCallback mCallback;
    private PlatformPermissionModuleData mData;
    private boolean mContactUploadChecked;

    public MultiPlatFormBizDataModel(Context context, PlatformCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /** Starts following the sources' states; each is told at once. */
    public void initKvo() {
        mData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        if (mData == null) {
            return;
        }
        for (CheckStatus status : new CheckStatus[]{mData.contactState, mData.locationState, mData.zaloState}) {
            Kvo.addKvoBinding(status, this, "onPermissionStateChange");
        }
        Kvo.addKvoBinding(mData.contactState, this, "onUploadChange");
        Kvo.addKvoBinding(mData.locationState, this, "onUploadChange");
    }

    /** Tells the network state and has every source checked again. */
    public void start() {
        mCallback.onPermissionChange(PLATFORM_NET,
                NetworkUtils.isNetworkAvailable(mContext) ? CheckStatus.AUTH : CheckStatus.UNAUTH);
        checkPermission();
        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        if (module != null && mData != null) {
            module.zaloPermission(mData.zaloState.permissionState);
        }
    }

    /** Has the device sources (contacts, location) checked again, as after a return to the app. */
    public void checkPermission() {
        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        if (module != null && mData != null) {
            module.contactPermission(mContext, mData.contactState.permissionState);
            module.locationPermission(mContext);
        }
    }

    /** Another account: its contacts upload is checked again. */
    public void reset() {
        mContactUploadChecked = false;
    }

    /** Whether any source (contacts, location, Zalo) is allowed. */
    public boolean hasGrantedPermission() {
        return mData != null && (mData.contactState.permissionState == CheckStatus.AUTH
                || mData.locationState.permissionState == CheckStatus.AUTH
                || mData.zaloState.permissionState == CheckStatus.AUTH);
    }

    /** Whether every source (contacts, location, Zalo) is checked and none is allowed. */
    public boolean isAllPermissionDeny() {
        if (mData == null) {
            return true;
        }
        for (CheckStatus status : new CheckStatus[]{mData.contactState, mData.locationState, mData.zaloState}) {
            if (status.permissionState == CheckStatus.UNCHECK || status.permissionState == CheckStatus.AUTH) {
                return false;
            }
        }
        return true;
    }

    private int platformOf(Object source) {
        if (source == mData.contactState) {
            return PLATFORM_CONTACT;
        }
        return source == mData.locationState ? PLATFORM_LOCATION : PLATFORM_ZALO;
    }

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onPermissionStateChange(KvoEventIntent intent) {
        CheckStatus status = (CheckStatus) intent.source();
        if (status.permissionState == CheckStatus.UNCHECK) {
            return;
        }
        int platform = platformOf(status);
        mCallback.onPermissionChange(platform, status.permissionState);
        if (platform == PLATFORM_CONTACT && status.permissionState == CheckStatus.AUTH && !mContactUploadChecked) {
            mContactUploadChecked = true;
            checkContactsUpload();
        }
    }

    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class, thread = 1)
    public void onUploadChange(KvoEventIntent intent) {
        CheckStatus status = (CheckStatus) intent.source();
        if (status.hasUpload) {
            mCallback.onUploadFinish(platformOf(status), true);
        }
    }

    private void checkContactsUpload() {
        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        if (module == null) {
            return;
        }
        module.checkUploadContacts(new ICheckNeedUpload() {
            @Override
            public void onSuccess(NetCheckUpload upload) {
                if (upload != null && upload.need) {
                    mCallback.onNeedUpload(PLATFORM_CONTACT, upload);
                    module.uploadContacts();
                }
            }

            @Override
            public void onError(int code, String msg) {
                MLog.info(TAG, "checkUploadContacts failed, code: %d, msg: %s", code, msg);
                mContactUploadChecked = false;
            }
        });
    }
}
