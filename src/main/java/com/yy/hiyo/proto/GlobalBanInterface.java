package com.yy.hiyo.proto;

import android.app.Activity;
import android.app.AlertDialog;

import com.yy.im.R;

import java.lang.ref.WeakReference;

/**
 * Whether the signed-in user is banned from user actions (sending chat content), as the server
 * reports on the connection (Frame.BAN), and the dialog that tells the user so.
 */
public enum GlobalBanInterface {
    INSTANCE;

    private volatile boolean mBanned;
    private WeakReference<Activity> mHost = new WeakReference<>(null);

    /** The Activity that shows the ban dialog; the start sets it. */
    public void attach(Activity host) {
        mHost = new WeakReference<>(host);
    }

    public boolean isBandAction() {
        return mBanned;
    }

    void setBanned(boolean banned) {
        mBanned = banned;
    }

    public void notifyBanDialog() {
        Activity host = mHost.get();
        if (host == null || host.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(host)
                .setMessage(R.string.tips_account_banned)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
