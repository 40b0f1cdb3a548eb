/*
 * Holds the flag that chooses the ChatService transport over the request path, and persists it in
 * a per-uid SharedPreferences file. loadSwitch(uid) must run before setIsSwitch, because loading
 * opens the file that storing writes to.
 */
package com.yy.im.protocol;

import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;

public enum  MsgProtocolSwitch {
    INSTANCE;
    MsgProtocolSwitch() {

    }

    private static final String TAG = "[Hago-CIM]";

    /**
     * Starts as true, so until loadSwitch runs the ChatService path is used. A uid that never
     * stored a value loads as false.
     */
    private boolean mIsSwitch = true;
    private boolean hasFetch = false;

    public boolean isSwitch() {
        return mIsSwitch;
    }
    public void setIsSwitch(boolean isUserCim) {

        if(MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "set is switch to cim:" + (isUserCim ? "true" : "false"));

        mIsSwitch = isUserCim;
        // Only an explicit set marks the flag as fetched. Loading from storage does not.
        hasFetch = true;

        CIMStorage.INSTANCE.storeSwitch(mIsSwitch);
    }

    public boolean loadSwitch(long uid)  {

        mIsSwitch = CIMStorage.INSTANCE.load(uid);
        if(MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "load is switch to cim:" + (mIsSwitch ? "true" : "false") + " for uid:" + uid);
        return mIsSwitch;
    }

    public boolean hasFetch() {
        return hasFetch;
    }

    protected enum CIMStorage {
        INSTANCE;
        private static final String TAG = "[Hago-CIM]";
        private static SharedPreferences sPrefStorage  = null;

        private static final String KeyPersonalSwitch = "cim_switch";

        public boolean load(long uid) {

            // one preferences file per uid
            String prefKey = String.format("im_adapter_%d", uid);
            // The static handle is replaced on each load, so later stores go to the file of the
            // uid loaded last.
            sPrefStorage = RuntimeContext.sApplicationContext.getSharedPreferences(prefKey, 0);
            return sPrefStorage.getBoolean(KeyPersonalSwitch, false);
        }

        public void storeSwitch(boolean isSwitch){

            // Without a prior load, nothing is persisted, although the in-memory flag has already
            // changed.
            if (sPrefStorage == null) {
                MLog.error(TAG, "Missing cim adapter user context");
                return;
            }

            SharedPreferences.Editor editor = sPrefStorage.edit();
            editor.putBoolean(KeyPersonalSwitch, isSwitch);
            // apply writes in the background, so the change is not on disk right away.
            editor.apply();
        }
    }


}
