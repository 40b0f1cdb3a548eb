package com.yy.appbase.kvomodule.module;

import android.content.Context;

import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.IKvoModule;
import com.yy.appbase.kvomodule.callback.ILoadFindFriendsData;
import com.yy.appbase.service.callback.ICheckNeedUpload;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.hiyo.login.base.IBindThirdPartyAccountCallBack;
import com.yy.hiyo.login.base.IThirdPartyAuthorizationCallBack;

/**
 * The friend-source module: checks and asks for each source (Facebook, contacts, location, Zalo),
 * uploads their friend lists and loads suggested friends. Results land in its module data.
 */
public interface PlatformPermissionModule extends IKvoModule {
    @Override
    PlatformPermissionModuleData getModuleData();

    /** Re-checks a source and sets its CheckStatus; currentState is the state the caller holds. */
    void facebookPermission(int currentState);

    void zaloPermission(int currentState);

    void contactPermission(Context context, int currentState);

    void locationPermission(Context context);

    void checkUploadFb(INetRespCallback<NetCheckUpload> callback);

    void checkUploadContacts(ICheckNeedUpload callback);

    void uploadContacts();

    void uploadFacebookFriendList();

    /** Loads up to limit suggested friends into the module data's findFriendList. */
    void getFindFriendList(int limit);

    void loadFriendsData(Object ctx, int limit, ILoadFindFriendsData callback);

    void bindFacebook(IBindThirdPartyAccountCallBack callback);

    void bindZalo(IBindThirdPartyAccountCallBack callback);

    /** Asks Facebook again for a grant that ran out. */
    void authFacebook(IThirdPartyAuthorizationCallBack callback);
}
