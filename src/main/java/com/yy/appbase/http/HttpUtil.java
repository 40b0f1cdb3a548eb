/*
 * Sends each httpReq asynchronously on one shared OkHttpClient. The request is built with a uid
 * header and with params as a form or a query, then enqueued. OkHttp's callback parses the body
 * into a BaseResponseBean whose data type dataType reads from the callback's class. Success and
 * failure are both posted to the main thread, so INetRespCallback methods run there. A non-2xx
 * status and a parse exception both go through onFailure and reach the caller as onError, carrying
 * the request's id.
 */
package com.yy.appbase.http;

import com.google.gson.reflect.TypeToken;
import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP requests to the app server. The logged-in uid goes in the "uid" header; params go in the
 * query (GET) or as a form (POST). Each request gets an id that the callback receives.
 */
public final class HttpUtil {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    private static final String TAG = "HttpUtil";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Shared by every call; incrementAndGet gives each request a distinct id across threads,
     * starting at 1.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger();

    private HttpUtil() {
    }

    public static <T> void httpReq(String url, Map<String, String> params, int method, INetRespCallback<T> callback) {
        int id = sRequestId.incrementAndGet();
        Request.Builder request = new Request.Builder().header("uid", String.valueOf(AccountUtil.getUid()));
        if (method == METHOD_POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                params.forEach(form::add);
            }
            request.url(url).post(form.build());
        } else {
            // Any method value other than METHOD_POST sends a GET. HttpUrl.get throws
            // IllegalArgumentException on a malformed url here, in the caller's thread, before
            // anything is enqueued.
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            if (params != null) {
                params.forEach(httpUrl::addQueryParameter);
            }
            request.url(httpUrl.build());
        }
        CLIENT.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.error(TAG, "request %s failed: %s", url, e);
                YYTaskExecutor.postToMainThread(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so an error body is consumed too; a
                    // response with no body reads as an empty string.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    BaseResponseBean<T> bean = JsonParser.parseJsonObject(body,
                            TypeToken.getParameterized(BaseResponseBean.class, dataType(callback)).getType());
                    YYTaskExecutor.postToMainThread(() -> callback.onResponse(body, bean, id));
                } catch (Exception e) {
                    // Routes every failure through onFailure, so it is logged and onError fires
                    // once on the main thread; non-IO exceptions such as JSON parse errors are
                    // wrapped in an IOException first.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Runs after string() or a throw, so the connection is released on every path.
                    response.close();
                }
            }
        });
    }

    /** The T of the callback's INetRespCallback<T>, Object when it can't be read. */
    private static Type dataType(INetRespCallback<?> callback) {
        // Scans only the interfaces the callback's own class declares. An anonymous new
        // INetRespCallback<Foo>() yields Foo, while a class that inherits the interface from a
        // superclass yields Object.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == INetRespCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
