package com.yy.appbase.permission.helper;

/** Outcome of a runtime permission request. */
public interface IPermissionListener {
    void onPermissionGranted(String[] permission);

    void onPermissionDenied(String[] permission);
}
