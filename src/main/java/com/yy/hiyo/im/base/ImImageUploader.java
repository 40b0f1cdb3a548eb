/*
 * Reads the image's size and type without decoding its pixels, rejects a path that is empty, not a
 * file or not decodable right away, then posts the file and parses the JSON reply on OkHttp's
 * thread before posting the outcome to the main thread. onImageReady is always called before the
 * request is queued, so a caller can lay out the message first. The early -1 failure is called
 * directly on the caller's thread. One client is shared by every uploader instance.
 */
package com.yy.hiyo.im.base;

import android.graphics.BitmapFactory;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local image of a chat to the app server, which stores it and answers its URL:
 * POST multipart "file" to /im/upload/image, answer {"code": 0, "data": {"url": ...}}.
 * Callbacks run on the main thread.
 */
public class ImImageUploader {
    /**
     * A single OkHttpClient shares its connection pool and dispatcher across all uploads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface IImageUpload {
        /** The image was read: its pixel size, before the upload starts. */
        void onImageReady(String path, int width, int height);

        void onImageUploadSuccess(String path, String url);

        /** errorCode: -1 unreadable file, -2 transport error, otherwise the server's code. */
        void onUploadFail(String path, int errorCode, Exception e);
    }

    public void uploader(String path, IImageUpload callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills outWidth, outHeight and outMimeType and
        // allocates no bitmap.
        options.inJustDecodeBounds = true;
        if (!StringUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        // A file that cannot be decoded leaves outWidth at 0 or sets it to -1, and both fail the
        // <= 0 test; isFile also turns away a directory.
        if (StringUtils.isEmpty(path) || options.outWidth <= 0 || !new File(path).isFile()) {
            callback.onUploadFail(path, -1, new IOException("not an image: " + path));
            return;
        }
        callback.onImageReady(path, options.outWidth, options.outHeight);
        File file = new File(path);
        String type = options.outMimeType == null ? "image/*" : options.outMimeType;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder().url(UriProvider.getIkxdSvrHost() + "/im/upload/image")
                .header("uid", String.valueOf(AccountUtil.getUid())).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YYTaskExecutor.postToMainThread(() -> callback.onUploadFail(path, -2, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An empty body makes JSONObject throw, which the catch turns into a -2
                    // failure.
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    // A reply without "code" reads as -2, the same code as a transport error.
                    int code = json.optInt("code", -2);
                    JSONObject data = json.optJSONObject("data");
                    String url = data == null ? "" : data.optString("url");
                    // A 0 code with no url still fails, with code 0: {"code":0,"data":{}} gives
                    // onUploadFail(path, 0, ...).
                    if (code == 0 && !StringUtils.isEmpty(url)) {
                        YYTaskExecutor.postToMainThread(() -> callback.onImageUploadSuccess(path, url));
                    } else {
                        IOException e = new IOException("upload failed: " + json.optString("message"));
                        YYTaskExecutor.postToMainThread(() -> callback.onUploadFail(path, code, e));
                    }
                } catch (Exception e) {
                    // Parse and read errors go through onFailure, so they are reported as -2 on
                    // the main thread.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Closing in finally releases the connection on success, failure and exception
                    // alike.
                    response.close();
                }
            }
        });
    }
}
