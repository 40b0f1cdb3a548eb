package com.yy.base.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows one toast at a time: a new one replaces the one still showing. */
public final class SingleToastUtil {
    private static Toast sToast;

    private SingleToastUtil() {
    }

    public static void showToast(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
