package com.yy.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.base.env.RuntimeContext;

/** Shows a plain Toast; a null context falls back to the application context. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context != null ? context : RuntimeContext.sApplicationContext, text, duration).show();
    }

    /** A short toast. */
    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, RuntimeContext.sApplicationContext.getString(resId), duration);
    }
}
