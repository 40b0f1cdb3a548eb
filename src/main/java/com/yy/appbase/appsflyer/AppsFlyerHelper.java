package com.yy.appbase.appsflyer;

import com.yy.base.logger.MLog;

/** Reports attribution events. There is no attribution host here: events are logged, not uploaded. */
public enum AppsFlyerHelper {
    INSTANCE;

    public void reportEvent(AppsFlyerEvent event) {
        MLog.info("AppsFlyerHelper", "report %s", event);
    }
}
