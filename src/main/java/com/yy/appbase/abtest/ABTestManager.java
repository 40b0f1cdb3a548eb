package com.yy.appbase.abtest;

import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's AB test groups, kept in SettingFlags under "ab_test_" + the test key (e.g.
 * "ab_test_im_square_test" = "B"). A test with no stored group puts the user in the control
 * group "A".
 */
public final class ABTestManager {
    private static final String TAG = "ABTestManager";
    private static final ABTestManager INSTANCE = new ABTestManager();

    private ABTestManager() {
    }

    public static ABTestManager getInstance() {
        return INSTANCE;
    }

    /** The group name for the key, "A" when none is stored. */
    public String getGroup(String key) {
        String group = SettingFlags.getStringValue("ab_test_" + key);
        return group == null ? "A" : group;
    }

    /** Answers at once with {"action": group}; error 1 if the answer cannot be built. */
    public void getABTestValueByKey(String key, IGetABTestCallback callback) {
        try {
            callback.onCallback(new JSONObject().put("action", getGroup(key)), 0);
        } catch (JSONException e) {
            MLog.error(TAG, e);
            callback.onCallback(null, 1);
        }
    }
}
