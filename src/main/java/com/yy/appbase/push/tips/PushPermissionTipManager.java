package com.yy.appbase.push.tips;

import android.app.Activity;

import com.yy.appbase.R;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.base.utils.NotificationsUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Asks the user to turn notifications on when they are off and a moment shows why they matter (a
 * new message, a friend request). Each source asks at most once a day. The start attaches the
 * Activity that shows the dialog.
 */
public final class PushPermissionTipManager {
    public static final PushPermissionTipManager INSTANCE = new PushPermissionTipManager();
    private static final long INTERVAL_MS = 24 * 60 * 60 * 1000L;
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    /** Where the ask comes from. */
    public enum Source {
        IM(R.string.push_tip_im), ADD_FRIEND(R.string.push_tip_add_friend);

        final int textRes;

        Source(int textRes) {
            this.textRes = textRes;
        }
    }

    private PushPermissionTipManager() {
    }

    public static void attach(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static void checkToShowPushDialog(Source source) {
        Activity activity = sActivity.get();
        if (activity == null || activity.isFinishing() || NotificationsUtils.isNotificationEnabled(activity)) {
            return;
        }
        String key = "push_tip_last_show_" + source.name().toLowerCase(Locale.US);
        long now = System.currentTimeMillis();
        if (now - SettingFlags.getLongValue(key, 0) < INTERVAL_MS) {
            return;
        }
        SettingFlags.setLongValue(key, now);
        new DialogLinkManager(activity).showDialog(new OkCancelDialog(activity.getString(source.textRes),
                activity.getString(R.string.push_tip_open), activity.getString(R.string.push_tip_later), true,
                new OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        NotificationsUtils.openNotificationSetting(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                }));
    }
}
