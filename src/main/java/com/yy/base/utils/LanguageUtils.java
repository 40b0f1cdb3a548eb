/*
 * Each check reads Locale.getDefault() at call time, so the answer follows the current default
 * locale.
 */
package com.yy.base.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Questions about the device language. */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isIndonesian() {
        String lang = Locale.getDefault().getLanguage();
        // Both codes are accepted because Java's Locale reports Indonesian under the old code "in"
        // as well as the ISO code "id".
        return "in".equals(lang) || "id".equals(lang);
    }

    public static boolean isVietnamese() {
        return "vi".equals(Locale.getDefault().getLanguage());
    }
}
