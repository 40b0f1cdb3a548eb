package com.yy.hiyo.im;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yy.hiyo.im.base.ContactBaseUtils;

/** The contacts permission as the IM pages check it. */
public class ContactUtils extends ContactBaseUtils {

    public interface IContactPermissionCheckCallBack {
        void onHasContactPermissionCallBack(boolean hasPermission);
    }

    /** Tells the callback whether the app may read the phone contacts. */
    public static void hasContactPermission(Context context, IContactPermissionCheckCallBack callBack) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        if (callBack != null) {
            callBack.onHasContactPermissionCallBack(granted);
        }
    }
}
