package com.yy.appbase.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yy.base.utils.SettingFlags;

/**
 * Runtime permissions for location and contacts. Granted ones are reported at once; otherwise an
 * Activity asks the user, and the Activity's onRequestPermissionsResult must be passed on to
 * onRequestPermissionsResult here. Without an Activity to ask from, the request counts as denied.
 */
public final class PermissionHelper {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private static final int FIRST_REQUEST_CODE = 0x3F00;
    private static final SparseArray<IPermissionListener> sPending = new SparseArray<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    private PermissionHelper() {
    }

    /**
     * Asks for location. With askAgain false the user is asked only if never asked before (a quiet
     * check, e.g. when a page opens); with true the user is asked whenever it is not granted.
     */
    public static void requestLocationPermission(Context context, IPermissionListener listener, boolean askAgain) {
        request(context, LOCATION, listener, askAgain);
    }

    public static void requestContactPermission(Context context, IPermissionListener listener) {
        request(context, CONTACTS, listener, true);
    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(Context context, String[] permissions, IPermissionListener listener, boolean askAgain) {
        if (hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.onPermissionGranted(permissions);
            }
            return;
        }
        String askedKey = "permission_asked_" + permissions[0];
        if (context instanceof Activity && (askAgain || !SettingFlags.getBoolean(askedKey, false))) {
            SettingFlags.setBoolean(askedKey, true);
            int requestCode = sNextRequestCode++;
            if (listener != null) {
                sPending.put(requestCode, listener);
            }
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        } else if (listener != null) {
            listener.onPermissionDenied(permissions);
        }
    }

    /** Hands the user's answer to the listener of the request; other request codes are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionListener listener = sPending.get(requestCode);
        if (listener == null) {
            return;
        }
        sPending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted(permissions);
        } else {
            listener.onPermissionDenied(permissions);
        }
    }
}
