package com.yy.hiyo.service;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.IHomePlanService;
import com.yy.base.logger.MLog;

import java.util.Collections;

/**
 * The account's minor-protection plan, as the user's profile on the server says; off until the
 * profile, fetched when the service is created, arrives.
 */
public class HomePlanServiceImpl implements IHomePlanService {
    private volatile boolean mEnabled;

    public HomePlanServiceImpl() {
        UserInfoServiceImpl.fetch(Collections.singletonList(AccountUtil.getUid()), users -> {
            mEnabled = !users.isEmpty() && users.get(0).home_plan;
        }, (code, msg) -> MLog.error("HomePlanService", "plan not fetched: %d %s", code, msg));
    }

    @Override
    public boolean isHomePlanEnabled() {
        return mEnabled;
    }
}
