/*
 * Keeps the state of each friend source in one module-data object and updates it from permission
 * checks, server answers and third-party sign-in. Permission methods set contact and location
 * state right away, while Facebook and Zalo state arrive later from asynchronous callbacks. Upload
 * checks store the server's answer in the source's state before passing it on, and a successful
 * upload marks the source as uploaded. loadFriendsData reads the location state, so nearby friends
 * are only asked for once locationPermission has set that state to AUTH. Network failures of the
 * binding query, of uploads and of the Facebook friend list leave the stored state as it was.
 */
package com.yy.im.findfriend;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.callback.ILoadFindFriendsData;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.service.callback.ICheckNeedUpload;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.hiyo.login.base.IBindThirdPartyAccountCallBack;
import com.yy.hiyo.login.base.IThirdPartyAuthorizationCallBack;
import com.yy.location.LocationHelper;
import com.yy.location.LocationInfo;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;
import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.callback.ILoginCallBack;
import com.yy.socialplatformbase.data.LoginSuccessResult;
import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The friend-source module: the state of each source in its module data. Contacts and location
 * follow the device permissions. Facebook and Zalo count as connected while the app server has an
 * account of theirs bound to the user (GET /account/bound, platform "fb" or "zalo": {"id"}, "" when
 * none); a bound Facebook whose platform (a host, see ThirdPartyPlatformHelper) no longer answers
 * for a signed-in user has expired. Binding and re-authorising sign in to the platform, then POST
 * /account/bind (platform, id), whose error code goes to the caller. Upload checks, uploads and the
 * suggested friends go to the app server over HTTP too: GET /addrlist/check_upload and
 * /friend/fb/check_upload give {"need": bool}; POST /addrlist/upload (form "phones") and
 * /friend/fb/upload (form "ids"), comma-separated; GET /friend/find?limit=N gives the suggested
 * friends as a list of FindFriend objects, nearby ones too when location is allowed (lat, lng: the
 * fix, 0, 0 when there is none).
 */
public class PlatformPermissionModuleImpl implements PlatformPermissionModule {
    /** ThirdPartyPlatformHelper platform types. */
    private static final int PLATFORM_FACEBOOK = 5;
    private static final int PLATFORM_ZALO = 7;

    /**
     * The single data object every method writes; getModuleData returns this same instance each
     * time, so observers stay attached for the module's life.
     */
    private final PlatformPermissionModuleData mData = new PlatformPermissionModuleData();

    @Override
    public PlatformPermissionModuleData getModuleData() {
        return mData;
    }

    @Override
    public void facebookPermission(int currentState) {
        // A server binding alone is not enough for Facebook: the signed-in session must also still
        // answer, otherwise the source becomes EXPIRE. An unbound account goes straight to UNAUTH.
        bound("fb", mData.facebookState, () -> signedIn(PLATFORM_FACEBOOK, mData.facebookState));
    }

    @Override
    public void zaloPermission(int currentState) {
        // Zalo has no session check, so a bound account on the server is enough for AUTH.
        bound("zalo", mData.zaloState, () -> mData.zaloState.setValue("permissionState", CheckStatus.AUTH));
    }

    @Override
    public void contactPermission(Context context, int currentState) {
        // Reads the runtime permission only and sets the state at once, with no server call.
        setPermission(mData.contactState, granted(context, Manifest.permission.READ_CONTACTS));
    }

    @Override
    public void locationPermission(Context context) {
        // Either fine or coarse location counts as allowed.
        setPermission(mData.locationState, granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @Override
    public void checkUploadFb(INetRespCallback<NetCheckUpload> callback) {
        checkUpload("/friend/fb/check_upload", mData.facebookState, callback);
    }

    @Override
    public void checkUploadContacts(ICheckNeedUpload callback) {
        // Adapts the raw HTTP callback to ICheckNeedUpload; the source's checkNeedUpload has
        // already been stored by checkUpload before either branch runs.
        checkUpload("/addrlist/check_upload", mData.contactState, new INetRespCallback<NetCheckUpload>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(id, String.valueOf(e));
            }

            @Override
            public void onResponse(String response, BaseResponseBean<NetCheckUpload> res, int id) {
                if (res != null && res.isSuccess() && res.data != null) {
                    callback.onSuccess(res.data);
                } else {
                    // A successful answer without data also lands here. An unparsed body gives
                    // code 0 and the raw response text; otherwise the server's code and message
                    // are passed on.
                    callback.onError(res == null ? 0 : res.code, res == null ? response : res.message);
                }
            }
        });
    }

    @Override
    public void uploadContacts() {
        // The contacts are read on the calling thread before the request is sent; an unreadable
        // address book posts an empty value.
        upload("/addrlist/upload", "phones", readContactPhones(), mData.contactState);
    }

    @Override
    public void uploadFacebookFriendList() {
        ThirdPartyPlatformHelper.getInstance().getPlatform(PLATFORM_FACEBOOK).getFriendList(new IGetFirendListCallBack() {
            @Override
            public void onSuccess(ArrayList<UserBaseInfo> lists) {
                // Only the platform ids are sent, in the order the platform returned them.
                List<String> ids = new ArrayList<>();
                for (UserBaseInfo info : lists) {
                    ids.add(info.getId());
                }
                upload("/friend/fb/upload", "ids", ids, mData.facebookState);
            }

            @Override
            public void onError(int errorCode, Exception exception) {
            }
        });
    }

    @Override
    public void getFindFriendList(int limit) {
        // With no context or callback, only the module data and its observers see the result.
        loadFriendsData(null, limit, null);
    }

    /** Loads the suggested friends into findFriendList (observers are told even when unchanged). */
    @Override
    public void loadFriendsData(Object ctx, int limit, ILoadFindFriendsData callback) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        // Location is sent only while the location state is AUTH; with no current fix, zero
        // coordinates are sent instead.
        if (mData.locationState.permissionState == CheckStatus.AUTH) {
            LocationInfo fix = LocationHelper.getLocationInfo(true);
            params.put("lat", String.valueOf(fix == null ? 0 : fix.getLatitude()));
            params.put("lng", String.valueOf(fix == null ? 0 : fix.getLongitude()));
        }
        HttpUtil.httpReq(url("/friend/find"), params, HttpUtil.METHOD_GET, new INetRespCallback<List<FindFriend>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure marks the load as failed, reports code 0 with the exception's
                // text, and keeps the previous list.
                mData.friendsListStatus.setSuccess(false);
                if (callback != null) {
                    callback.onLoadError(ctx, limit, String.valueOf(e), 0);
                }
            }

            @Override
            public void onResponse(String response, BaseResponseBean<List<FindFriend>> res, int id) {
                // A missing or non-success answer also keeps the previous list; the caller gets
                // the server's code and message, or code 0 and the raw response.
                if (res == null || !res.isSuccess()) {
                    mData.friendsListStatus.setSuccess(false);
                    if (callback != null) {
                        callback.onLoadError(ctx, limit, res == null ? response : res.message, res == null ? 0 : res.code);
                    }
                    return;
                }
                // Null data becomes an empty list, so a success with no data clears the shown list
                // and neither observers nor the callback ever get null.
                List<FindFriend> list = res.data == null ? new ArrayList<>() : res.data;
                mData.friendsListStatus.setSuccess(true);
                // The field is assigned directly, so notifyKvoEvent is what tells observers about
                // the new list.
                mData.findFriendList = list;
                mData.notifyKvoEvent("findFriendList", new KvoEventIntent(mData, list, null));
                if (callback != null) {
                    callback.onLoadSuccess(ctx, list, limit);
                }
            }
        });
    }

    @Override
    public void bindFacebook(IBindThirdPartyAccountCallBack callback) {
        bind(PLATFORM_FACEBOOK, "fb", mData.facebookState, callback);
    }

    @Override
    public void bindZalo(IBindThirdPartyAccountCallBack callback) {
        bind(PLATFORM_ZALO, "zalo", mData.zaloState, callback);
    }

    @Override
    public void authFacebook(IThirdPartyAuthorizationCallBack callback) {
        // Re-authorising is the same sign-in and server bind; on success the caller gets a new,
        // empty LoginSuccessResult.
        bind(PLATFORM_FACEBOOK, "fb", mData.facebookState, new IBindThirdPartyAccountCallBack() {
            @Override
            public void onSuccess() {
                callback.onSuccess(new LoginSuccessResult());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, Exception e) {
                callback.onError(errorCode, e);
            }
        });
    }

    /** Asks the server which account of the platform is bound: none makes the source UNAUTH, one runs ifBound. */
    private void bound(String platform, CheckStatus state, Runnable ifBound) {
        // Single GET parameter: platform, "fb" or "zalo".
        HttpUtil.httpReq(url("/account/bound"), Collections.singletonMap("platform", platform), HttpUtil.METHOD_GET,
                new INetRespCallback<Map<String, String>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, BaseResponseBean<Map<String, String>> res, int id) {
                        // A failed, non-success or empty answer leaves the state unchanged.
                        if (res == null || !res.isSuccess() || res.data == null) {
                            return;
                        }
                        // A missing id key and an empty id both count as not bound.
                        if (TextUtils.isEmpty(res.data.get("id"))) {
                            state.setValue("permissionState", CheckStatus.UNAUTH);
                        } else {
                            ifBound.run();
                        }
                    }
                });
    }

    /** A platform that answers for a signed-in user makes the source AUTH, else it has expired. */
    private void signedIn(int platform, CheckStatus state) {
        // The friend list serves only as a probe that the session still works; the returned list
        // is discarded.
        ThirdPartyPlatformHelper.getInstance().getPlatform(platform).getFriendList(new IGetFirendListCallBack() {
            @Override
            public void onSuccess(ArrayList<UserBaseInfo> lists) {
                state.setValue("permissionState", CheckStatus.AUTH);
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                state.setValue("permissionState", CheckStatus.EXPIRE);
            }
        });
    }

    /** Signs in to the platform (the user may back out), then has the server bind that account: AUTH. */
    private void bind(int platform, String name, CheckStatus state, IBindThirdPartyAccountCallBack callback) {
        // Nothing reaches the server unless sign-in succeeds; a cancel goes to the caller and
        // sends no request.
        ThirdPartyPlatformHelper.getInstance().getPlatform(platform).login(new ILoginCallBack() {
            @Override
            public void onSuccess(UserBaseInfo account) {
                Map<String, String> params = new HashMap<>();
                params.put("platform", name);
                params.put("id", account.getId());
                // The state becomes AUTH only once the server confirms the bind, not merely after
                // sign-in.
                HttpUtil.httpReq(url("/account/bind"), params, HttpUtil.METHOD_POST, new INetRespCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is reported with code -1.
                        callback.onError(-1, e);
                    }

                    @Override
                    public void onResponse(String response, BaseResponseBean<Object> res, int id) {
                        if (res != null && res.isSuccess()) {
                            state.setValue("permissionState", CheckStatus.AUTH);
                            callback.onSuccess();
                        } else {
                            // An unparsed body gives -1 and the raw text; otherwise the server's
                            // code and message are wrapped in the exception.
                            callback.onError(res == null ? -1 : res.code, new Exception(res == null ? response : res.message));
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void setPermission(CheckStatus state, boolean granted) {
        state.setValue("permissionState", granted ? CheckStatus.AUTH : CheckStatus.UNAUTH);
    }

    private static String url(String path) {
        // Every request path is appended to the app server host, for example "/friend/find".
        return UriProvider.getIkxdSvrHost() + path;
    }

    /** Keeps the server's answer in the state, then hands it on. */
    private void checkUpload(String path, CheckStatus state, INetRespCallback<NetCheckUpload> callback) {
        HttpUtil.httpReq(url(path), null, HttpUtil.METHOD_GET, new INetRespCallback<NetCheckUpload>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, BaseResponseBean<NetCheckUpload> res, int id) {
                if (res != null && res.isSuccess() && res.data != null) {
                    // Only a successful answer with data replaces checkNeedUpload; the caller
                    // receives the response in every case.
                    state.checkNeedUpload = res.data;
                }
                callback.onResponse(response, res, id);
            }
        });
    }

    /** Posts the values; once the server has them the source's hasUpload turns true. */
    private void upload(String path, String key, List<String> values, CheckStatus state) {
        // All values go in one form field, comma-joined: ["123", "456"] becomes "123,456", and an
        // empty list gives "".
        HttpUtil.httpReq(url(path), Collections.singletonMap(key, TextUtils.join(",", values)), HttpUtil.METHOD_POST,
                new INetRespCallback<Object>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, BaseResponseBean<Object> res, int id) {
                        if (res != null && res.isSuccess()) {
                            // A failed post leaves hasUpload as it was.
                            state.setValue("hasUpload", true);
                        }
                    }
                });
    }

    /** The phone numbers in the device's contacts; none when they can't be read. */
    private static List<String> readContactPhones() {
        List<String> phones = new ArrayList<>();
        // The cursor is closed by try-with-resources. The query may return null, which the loop
        // condition covers.
        try (Cursor cursor = RuntimeContext.sApplicationContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is NUMBER, the only column asked for; duplicate numbers are kept.
                phones.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // No contacts permission: nothing to upload.
        }
        return phones;
    }
}
