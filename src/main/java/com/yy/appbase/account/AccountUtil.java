package com.yy.appbase.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

import java.util.Locale;

/**
 * The logged-in account: its uid, how it logged in, when it registered and its country. The start
 * (and a later login) fills these in with setAccount; before that the uid is 0.
 */
public final class AccountUtil {
    /** Login type of a guest account, one that has not signed in with a platform. */
    public static final int LOGIN_TYPE_GUEST = 2;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static volatile long sUid;
    private static volatile int sLoginType;
    private static volatile long sRegisterTime;
    private static volatile String sCountry;

    private AccountUtil() {
    }

    /** Sets the logged-in account; country is an ISO code such as "VN", null for the device's. */
    public static void setAccount(long uid, int loginType, long registerTime, String country) {
        sUid = uid;
        sLoginType = loginType;
        sRegisterTime = registerTime;
        sCountry = country;
    }

    public static long getUid() {
        return sUid;
    }

    public static int getsLoginType() {
        return sLoginType;
    }

    public static boolean isLoginByGuest() {
        return sLoginType == LOGIN_TYPE_GUEST;
    }

    /** Registration time of the account in ms, 0 when unknown. */
    public static long getRegisterTime() {
        return sRegisterTime;
    }

    /** Whether the account registered less than 24 hours ago. */
    public static boolean isInTwentyFourHours() {
        return sRegisterTime > 0 && System.currentTimeMillis() - sRegisterTime < DAY_MS;
    }

    /** The account's country code, or the device's when the account has none. */
    public static String realCountry() {
        String country = sCountry;
        return country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country;
    }

    /** Zalo binding is offered to accounts from Vietnam, where Zalo is used. */
    public static boolean isShowZaloBind() {
        return "VN".equalsIgnoreCase(realCountry());
    }

    /** Facebook binding is hidden where Facebook is not reachable (China). */
    public static boolean hideFacebookBind() {
        return "CN".equalsIgnoreCase(realCountry());
    }

    /** This account's own preferences file. */
    public static SharedPreferences getAccountSetting() {
        return RuntimeContext.sApplicationContext.getSharedPreferences("account_setting_" + sUid, Context.MODE_PRIVATE);
    }
}
