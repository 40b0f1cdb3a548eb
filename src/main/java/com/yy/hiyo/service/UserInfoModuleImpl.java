package com.yy.hiyo.service;

import com.yy.appbase.common.Callback;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnProfileListCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The observable profiles, one UserInfoKS per uid, filled from the user-info service and from the
 * fans and following lists. A profile not loaded yet is fetched whenever it is asked for; a failed
 * fetch leaves it unloaded.
 */
public class UserInfoModuleImpl implements UserInfoModule {
    private final IServiceManager mServiceManager;
    private final Map<Long, UserInfoKS> mUsers = new HashMap<>();

    public UserInfoModuleImpl(IServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    /** The profiles held, by uid. */
    @Override
    public Object getModuleData() {
        return Collections.unmodifiableMap(mUsers);
    }

    @Override
    public synchronized UserInfoKS getUserInfo(long uid, Callback<UserInfoKS> callback) {
        UserInfoKS info = mUsers.get(uid);
        if (info == null) {
            info = new UserInfoKS();
            info.uid = uid;
            mUsers.put(uid, info);
        }
        if (info.isLoadFinish()) {
            if (callback != null) {
                callback.onResponse(info);
            }
            return info;
        }
        UserInfoKS target = info;
        mServiceManager.getService(IUserInfoService.class).getUserInfo(uid, new OnProfileListCallback() {
            @Override
            public void onUISuccess(List<UserInfoBean> list) {
                for (UserInfoBean bean : list) {
                    if (bean.getUid() == uid) {
                        target.update(bean);
                        if (callback != null) {
                            callback.onResponse(target);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponseError(int id, String message, String response) {
            }
        });
        return info;
    }

    @Override
    public synchronized UserInfoKS getCacheUserInfo(long uid) {
        return mUsers.get(uid);
    }

    /** Holds the profile that the server gave in a list the app loaded, and answers its object. */
    synchronized UserInfoKS update(UserInfoBean bean) {
        UserInfoKS info = mUsers.computeIfAbsent(bean.getUid(), uid -> new UserInfoKS());
        info.update(bean);
        return info;
    }
}
