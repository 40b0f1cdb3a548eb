/*
 * Lets a caller pick photos and receive each one as a file path. chooseFromGallery stores the
 * callback under a new request code and starts the picker. onActivityResult, which the Activity
 * must forward, finds the callback by that code, drops it, and copies each returned picture
 * through copyAndHand. Several picks can wait at once, each under its own code.
 */
package com.yy.hiyo.service.camera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.yy.appbase.service.callback.OnCameraCallbak;
import com.yy.base.logger.MLog;
import com.yy.hiyo.camera.base.ICameraService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos from the device: the system's picture picker (ACTION_GET_CONTENT for images) is started
 * from the Activity; the Activity passes its onActivityResult here. Each picked picture is copied
 * to the app's cache and its path handed to the caller.
 */
public class CameraService implements ICameraService {
    private static final String TAG = "CameraService";
    /**
     * Request codes count up from here, one per pick, so each waiting callback has its own key in
     * mPending.
     */
    private static final int FIRST_REQUEST_CODE = 0x3E00;
    private final Activity mActivity;
    private final SparseArray<OnCameraCallbak> mPending = new SparseArray<>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;

    public CameraService(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void chooseFromGallery(String tag, int source, int maxCount, OnCameraCallbak callback) {
        if (callback == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        int requestCode = mNextRequestCode++;
        mPending.put(requestCode, callback);
        MLog.info(TAG, "%s picks up to %d photos (source %d)", tag, maxCount, source);
        mActivity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /** The picker's answer; nothing is handed on when the user backed out. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnCameraCallbak callback = mPending.get(requestCode);
        if (callback == null) {
            return;
        }
        // The entry is removed before the result is checked, so a cancelled pick still frees its
        // callback, and a second result for the same code is ignored.
        mPending.remove(requestCode);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // With EXTRA_ALLOW_MULTIPLE the picker may answer through ClipData, one item per picture,
        // while a single pick can come only as getData(). onFinish runs once per copied picture,
        // so a pick of three pictures calls it three times.
        ClipData clip = data.getClipData();
        if (clip == null) {
            copyAndHand(data.getData(), callback);
        } else {
            for (int i = 0; i < clip.getItemCount(); i++) {
                copyAndHand(clip.getItemAt(i).getUri(), callback);
            }
        }
    }

    private void copyAndHand(Uri uri, OnCameraCallbak callback) {
        if (uri == null) {
            return;
        }
        File file = new File(mActivity.getCacheDir(), "picked_" + System.nanoTime());
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from openInputStream fails here with a NullPointerException, caught as
            // a RuntimeException. Any failed copy is logged and skips onFinish for that picture
            // only.
            in.transferTo(out);
        } catch (IOException | RuntimeException e) {
            MLog.error(TAG, "can't read picked %s: %s", uri, e);
            return;
        }
        callback.onFinish(file.getPath());
    }
}
