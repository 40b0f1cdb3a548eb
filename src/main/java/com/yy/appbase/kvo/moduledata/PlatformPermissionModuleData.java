package com.yy.appbase.kvo.moduledata;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.FindFriend;
import com.yy.base.event.kvo.KvoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What the platform-permission module keeps: the state of each friend source and the suggested
 * friends last loaded. Observers bind to "findFriendList" here and to the CheckStatus fields.
 */
public class PlatformPermissionModuleData extends KvoSource {
    public final CheckStatus facebookState = new CheckStatus();
    public final CheckStatus contactState = new CheckStatus();
    public final CheckStatus locationState = new CheckStatus();
    public final CheckStatus zaloState = new CheckStatus();
    public List<FindFriend> findFriendList = new ArrayList<>();
    public final LoadStatus friendsListStatus = new LoadStatus();

    /** How the last load of the friend list ended. */
    public static class LoadStatus {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
