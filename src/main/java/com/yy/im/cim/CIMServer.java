package com.yy.im.cim;

import android.content.Context;

import com.hummer.im.HMR;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ICIMService;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;

/**
 * The IM SDK transport as a service. Built when first asked for, it starts the SDK over the app's
 * connection (CIMModule.init) and opens it for the logged-in user, which loads that user's
 * transport switch and asks the server for it. An account change closes the previous user's
 * session and opens the new user's (none after a logout); a reconnect of the connection is handed
 * on, so the SDK fetches what it missed.
 */
public class CIMServer implements ICIMService, INotify {
    private static final String TAG = "CIMServer";
    /** The SDK stand-in serves one app from one server: neither value picks anything. */
    private static final long APP_ID = 0;
    private static final String REGION = "";

    private final Context mContext;

    public CIMServer(Environment environment) {
        mContext = environment.getContext().getApplicationContext();
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.WSCLIENT_CONNECT_SUCCESS, this);
        start();
    }

    @Override
    public boolean isOpened() {
        return HMR.getState() == HMR.State.Opened;
    }

    private void start() {
        if (!CIMModule.INSTANCE.init(mContext, APP_ID, REGION)) {
            MLog.error(TAG, "IM SDK not started");
            return;
        }
        long uid = AccountUtil.getUid();
        if (uid <= 0) {
            return;
        }
        CIMModule.INSTANCE.open(uid, new CIMModule.IOpenCallBack() {
            @Override
            public void onsuccess() {
                MLog.info(TAG, "IM SDK open for %d", uid);
            }

            @Override
            public void onError(int code, String tips) {
                MLog.info(TAG, "IM SDK not open for %d: %d %s", uid, code, tips);
            }
        });
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            CIMModule.INSTANCE.reset();
            start();
        } else if (notification.id == NotificationDef.WSCLIENT_CONNECT_SUCCESS) {
            CIMModule.INSTANCE.notifyChannelConncected();
        }
    }
}
