package com.yy.im.floatnotice;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Told when a float notice closes itself.
 */
public interface INoticeViewCallback {
    void onDismiss(@NonNull View view);
}
