package com.yy.appbase.envsetting.uriprovider;

import com.yy.base.utils.SettingFlags;

/** Addresses of the app's servers; the environment setting can point them elsewhere. */
public final class UriProvider {
    /** SettingFlags key of the app server's base URL. */
    public static final String KEY_IKXD_SVR_HOST = "key_ikxd_svr_host";
    private static final String DEFAULT_IKXD_SVR_HOST = "http://127.0.0.1:8080";

    private UriProvider() {
    }

    /** Base URL of the app server's HTTP API, without a trailing slash. */
    public static String getIkxdSvrHost() {
        String host = SettingFlags.getStringValue(KEY_IKXD_SVR_HOST);
        return host == null || host.isEmpty() ? DEFAULT_IKXD_SVR_HOST : host;
    }
}
