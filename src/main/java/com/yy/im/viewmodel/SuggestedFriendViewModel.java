/*
 * Tracks contact, location and Zalo permission states and loads a list of suggested friends from
 * the API gateway, exposing both as LiveData. The platform data model is built on the first window
 * show, and its callback updates the three states. When permissions allow, the callback posts
 * mHandleSuggestFriendTask to the main thread. handleSuggestFriendList sends a request with the
 * current location, filters the reply and publishes it while hiding the loading view. Blacklist
 * notifications remove a user from the published list, and logout clears the list, the load flags
 * and the contact and nearby states so the next grant triggers a fresh load.
 */
package com.yy.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.im.ISuggestedFriendViewModel;
import com.yy.hiyo.im.base.SuggestFriendData;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.MultiPlatFormBizDataModel;
import com.yy.im.R;
import com.yy.im.interfaces.PlatformCallback;
import com.yy.im.msg.ImNotificationDef;
import com.yy.location.ILocationChangedListener;
import com.yy.location.LocationHelper;
import com.yy.location.LocationInfo;

import common.Header;

import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetSuggestFriendsReq;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 附近的人，通讯录朋友，Zalo 更新
 */
public class SuggestedFriendViewModel extends BizViewModel implements ISuggestedFriendViewModel {
    private static final String TAG = "SuggestedFriendViewModel";

    private static final float MIN_NUM = 0.01F;

    // 通讯录是否授权
    public static final int CONTACT_AUTHORIZED = 1;
    public static final int CONTACT_UNAUTHORIZED = 2;
    public static final int CONTACT_EXPIRED = 3;

    // 定位是否开启
    public final static int NEARBY_OPEN = 1;
    public final static int NEARBY_CLOSE = 2;

    private static final int SEX_TYPE_ALL = 2; //性别 全部

    /**
     * Sent as the request limit; the contact filter in onResponse can shrink the published list
     * below this.
     */
    private static final int DATA_LIMIT = 30;// 数量上限

    // 通讯录状态
    private MutableLiveData<Integer> mContactState;// 通讯录是否授权状态

    // 地理位置状态
    private MutableLiveData<Integer> mNearbyState;// 附近状态

    /**
     * Holds CheckStatus values: it starts as UNCHECK, and the permission callback only ever moves
     * it to AUTH or UNAUTH.
     */
    private MutableLiveData<Integer> mZaloState;

    /**
     * Each load replaces the list with a new instance, while blacklist removal edits the current
     * instance in place and sets it again.
     */
    private MutableLiveData<List<SuggestFriendData>> mSuggestFriends; // 列表

    // 是否执行 loadSuggestedFriendData
    private boolean hadLoadSuggestedFriendData;

    /**
     * Set when the permission check reaches an outcome, either a load was posted or all
     * permissions were denied; isHadFinishCheck combines it with hadLoadSuggestedFriendData, and
     * logout clears both.
     */
    private boolean hadFinishCheck = false;

    /**
     * Stays null until the first onWindowShow, so notify and onResume check for null before using
     * it.
     */
    private MultiPlatFormBizDataModel bizModel;

    /**
     * A single shared instance lets later posts cancel or delay the pending load through
     * removeRunnableFromMainThread.
     */
    private Runnable mHandleSuggestFriendTask = new Runnable() {
        @Override
        public void run() {
            handleSuggestFriendList();
        }
    };

    public SuggestedFriendViewModel(@NonNull Application application) {
        super(application);
        mContactState = new MutableLiveData<>();
        mNearbyState = new MutableLiveData<>();
        mZaloState = new MutableLiveData<>();
        mSuggestFriends = new MutableLiveData<>();
        // The constructor gives each state LiveData a value because the permission callback
        // unboxes getValue() into an int; a null value there would throw.
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.WSCLIENT_CONNECT_SUCCESS, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_BLACK_UID, this);
        mContactState.setValue(CONTACT_UNAUTHORIZED);
        mNearbyState.setValue(NEARBY_CLOSE);
        mZaloState.setValue(CheckStatus.UNCHECK);
    }

    public MutableLiveData<List<SuggestFriendData>> getSuggestedFriendDatas() {
        return mSuggestFriends;
    }

    public MutableLiveData<Integer> getmContactState() {
        return mContactState;
    }

    public MutableLiveData<Integer> getmNearbyState() {
        return mNearbyState;
    }

    public MutableLiveData<Integer> getZaloState() {
        return mZaloState;
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        // Only a Long payload is treated as a blacklisted uid; other payload types are ignored.
        if (notification.id == NotificationDef.N_BLACK_UID && notification.extObj instanceof Long) {
            long uid = (long) notification.extObj;
            // 有当可能黑名单的时候才去遍历
            removeSuggestFriends(uid);
        } else if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            // An account change resets the platform model only if onWindowShow has already created
            // it.
            if (bizModel != null) {
                bizModel.reset();
            }
        }
    }

    @Override
    public void onWindowShow() {
        super.onWindowShow();
        if (bizModel == null) {
            // The model and its callback are created once and reused across later window shows.
            bizModel = new MultiPlatFormBizDataModel(getAty(), new PlatformCallback() {
                @Override
                public void onPermissionChange(int platForm, int state) {
                    // 1: 通讯录, 0: 网络, 2: 定位, 3: Zalo
                    if (platForm == MultiPlatFormBizDataModel.PLATFORM_CONTACT) {
                        if (mContactState != null) {
                            boolean isAuth = state == CheckStatus.AUTH;
                            int newAuth = isAuth ? CONTACT_AUTHORIZED : CONTACT_UNAUTHORIZED;
                            // Contact state only moves up here. With old UNAUTHORIZED (2) and
                            // state AUTH, newAuth is 1 and is set. With old AUTHORIZED and a
                            // non-AUTH state, newAuth 2 differs but is not set; only
                            // resetWhenLogout lowers it.
                            int oldAuth = mContactState.getValue();
                            if (newAuth != oldAuth) {
                                if (newAuth == CONTACT_AUTHORIZED) {
                                    mContactState.setValue(newAuth);
                                }
                            }
                        }
                    } else if (platForm != MultiPlatFormBizDataModel.PLATFORM_NET) {
                        if (platForm == MultiPlatFormBizDataModel.PLATFORM_LOCATION) {
                            int newAuth = state == CheckStatus.AUTH ? NEARBY_OPEN : NEARBY_CLOSE;
                            int oldAuth = mNearbyState.getValue();
                            if (newAuth != oldAuth) {
                                // Nearby opens only while the websocket is connected; the location
                                // listener can also set it to open without this check.
                                if (newAuth == NEARBY_OPEN && ProtoManager.getInstance().isWSConnected()) {
                                    mNearbyState.setValue(newAuth);
                                }
                            }
                        } else if (platForm == MultiPlatFormBizDataModel.PLATFORM_ZALO) {
                            if (mZaloState != null) {
                                boolean isAuth = state == CheckStatus.AUTH;
                                // Unlike contacts, Zalo state changes in both directions, and
                                // every change posts a reload even if a load already happened.
                                int newAuth = isAuth ? CheckStatus.AUTH : CheckStatus.UNAUTH;
                                int oldAuth = mZaloState.getValue();
                                if (newAuth != oldAuth) {
                                    mZaloState.setValue(newAuth);
                                    YYTaskExecutor.postToMainThread(mHandleSuggestFriendTask);
                                }
                            }
                        }
                    }

                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onPermissionChange load suggested friend Data,ready:%b, hasLoadBefore:%b, plat:%d, state:%d", bizModel.hasGrantedPermission(), hadLoadSuggestedFriendData, platForm, state);
                    }
                    // The first grant posts a load. The flag is set inside handleSuggestFriendList
                    // only when the network is available, so callbacks made while offline can post
                    // the task again.
                    if (bizModel.hasGrantedPermission() && !hadLoadSuggestedFriendData) {
                        YYTaskExecutor.postToMainThread(mHandleSuggestFriendTask);
                        hadFinishCheck = true;
                    } else if (bizModel.isAllPermissionDeny()) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "all permission deny");
                        }
                        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING));
                        hadFinishCheck = true;
                    }
                }

                @Override
                public void onUploadFinish(int platform, boolean success) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onUploadFinish:platform:%d,success:%b", platform, success);
                    }
                    if (success) {
                        // Removing the pending task before the 3000 ms delayed post makes several
                        // uploads finishing within three seconds produce one request after the
                        // last.
                        YYTaskExecutor.removeRunnableFromMainThread(mHandleSuggestFriendTask);
                        YYTaskExecutor.postToMainThread(mHandleSuggestFriendTask, 3000);
                    }
                }

                @Override
                public void onNeedUpload(int platform, NetCheckUpload upload) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onNeedUpload ,platform:%d, upload:%s", platform, upload);
                    }
                }
            });
            // KVO setup runs once at creation, before the first start.
            bizModel.initKvo();
        }
        // Runs on every window show, including shows after the first.
        bizModel.start();
    }

    public boolean isHadFinishCheck() {
        // True once either a permission outcome was reached or a load actually started.
        return hadFinishCheck || hadLoadSuggestedFriendData;
    }

    @Override
    public void onWindowHide() {
        super.onWindowHide();
    }

    @Override
    public void onWindowDetach() {
        // Cancels any queued or delayed load and stops location updates once the window is
        // detached.
        YYTaskExecutor.removeRunnableFromMainThread(mHandleSuggestFriendTask);
        LocationHelper.removeLocationListener(mLocationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bizModel != null) {
            // Re-checking on resume can fire onPermissionChange, e.g. after the user grants access
            // elsewhere and returns.
            bizModel.checkPermission();
        }
    }

    @Override
    protected void resetWhenLogout() {
        if (mSuggestFriends != null && mSuggestFriends.getValue() != null) {
            // The list is cleared in place without setValue, so observers see the change only at
            // the next publish.
            mSuggestFriends.getValue().clear();
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info("SuggestedFriendViewModel", "resetWhenLogout value is clear");
        }
        // Clearing both flags lets the next permission grant post a fresh load.
        hadLoadSuggestedFriendData = false;
        hadFinishCheck = false;
        mContactState.setValue(CONTACT_UNAUTHORIZED);
        mNearbyState.setValue(NEARBY_CLOSE);
        LocationHelper.removeLocationListener(mLocationListener);
    }

    /**
     * 请求推荐好友数据
     */
    public void handleSuggestFriendList() {
        // 没有网络
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            // When offline, an empty list is published, loading is hidden and
            // hadLoadSuggestedFriendData stays false, so a later permission callback can retry.
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.check_network_and_retry), 0);
            List<SuggestFriendData> suggestFriendDatas = new ArrayList<>();
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "handleSuggestFriendList netWork unavailable");
            }
            mSuggestFriends.setValue(suggestFriendDatas);
            // 隐藏loading
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING));
            return;
        }

        // Set before the request, so a failed or unmatched response still counts as loaded.
        hadLoadSuggestedFriendData = true;
        // The loading view is shown only when nothing is displayed yet; a refresh over an existing
        // list keeps that list visible.
        if (mSuggestFriends.getValue() == null || mSuggestFriends.getValue().isEmpty()) {
            // 加载为空，显示loading
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHAT_SESSION_PAGE_SHOW_LOADING));
        }

        float longitude;
        float latitude;
        LocationInfo locationInfo = LocationHelper.getLocationInfo(true);
        // The listener is removed first and re-added only when there is no location, so at most
        // one registration exists.
        LocationHelper.removeLocationListener(mLocationListener);
        if (locationInfo == null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "nearby location null,do not load near by friends,add a lisener to watch location change");
            }
            // Without a location, 0,0 is sent; when a location later arrives, the listener marks
            // nearby as open.
            longitude = 0.0f;
            latitude = 0.0f;
            LocationHelper.addLocationListener(mLocationListener);
        } else {
            longitude = (float) locationInfo.getLongitude();
            latitude = (float) locationInfo.getLatitude();
        }

        GetSuggestFriendsReq req = new GetSuggestFriendsReq.Builder().
                longitude(longitude).
                latitude(latitude).
                sex((long) SEX_TYPE_ALL).
                limit((long)DATA_LIMIT).build();
        // The header is built for the gateway service named by this string and attached to the
        // wrapper message.
        Header header = ProtoManager.getInstance().getHeader("ikxd_apigateway_d");
        ApiGateway apiGateway = new ApiGateway.Builder().
                get_suggest_friends_req(req).
                uri(Uri.kUriGetSuggestFriendsReq).
                header(header).build();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "Start request suggest friends data!!!");
        }
        ProtoManager.getInstance().send(apiGateway, new IProtoCallback<ApiGateway>() {
            @Override
            public void onResponse(@Nullable ApiGateway resp) {
                List<SuggestFriendData> suggestFriendDatas = new ArrayList<>();
                // Only a reply carrying the matching response uri publishes data; any other reply
                // leaves the list unchanged and the loading view shown.
                if (resp != null && resp.uri == Uri.kUriGetSuggestFriendsRes) {
                    List<UserInfo> infos = resp.get_suggest_friends_res.users;
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "get find friend data from server,size:" + (infos != null ? infos.size() : 0));
                    }
                    if (infos != null && !infos.isEmpty()) {
                        for (UserInfo info : infos) {
                            FindFriend findFriend = new FindFriend();
                            findFriend.setUid(info.uid);
                            findFriend.setAvatar(info.avatar);
                            findFriend.setNick(info.nick);
                            findFriend.setType(info.type);
                            findFriend.setDist(info.dist);
                            findFriend.setOnlineStatus(info.online_status);
                            findFriend.setbHagoFriend(info.bHagoFriend);
                            findFriend.setAlias(info.alias);
                            findFriend.setSex(FP.orInt(info.sex));
                            // The local relation for each uid is looked up and stored with the
                            // friend entry.
                            RelationInfo relationInfo = ServiceManagerProxy.getService(IRelationService.class).getRelationLocal(findFriend.getUid());
                            SuggestFriendData suggestFriendData = new SuggestFriendData(findFriend,relationInfo);
                            if (findFriend.getType() == 1L) {// 来源于通讯录的好友，必须在通讯录授权同意下才显示
                                // Type 1 entries come from contacts and are kept only if contacts
                                // are authorized when the reply arrives. Example: with state
                                // UNAUTHORIZED and 10 of 30 users of type 1, 20 entries are
                                // published.
                                if (mContactState.getValue() == CONTACT_AUTHORIZED) {
                                    suggestFriendDatas.add(suggestFriendData);
                                }
                            } else {
                                suggestFriendDatas.add(suggestFriendData);
                            }

                        }
                    }
                    // The new list is published even when empty, replacing any earlier list.
                    mSuggestFriends.setValue(suggestFriendDatas);
                    // 隐藏loading
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING));

                }
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "requestNearby retryWhenTimeout: " + canRetry);
                }
                // Both retry hooks return true whatever canRetry is, so retry is always requested
                // on timeout and on error.
                return true;
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "requestNearby retryWhenError: " + canRetry + ", reason: " + reason);
                }
                return true;
            }
        });
    }

    /**
     * Location failures are ignored, and any non-null location marks nearby as open.
     */
    private ILocationChangedListener mLocationListener = new ILocationChangedListener() {
        @Override
        public void onLocationFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void onLocationChanged(LocationInfo info, boolean isCache) {
            if (info != null) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "on location change");
                }
                // postValue is used because LiveData allows it from any thread, unlike setValue.
                mNearbyState.postValue(NEARBY_OPEN);
            }
        }
    };

    /**
     * 在操作完黑名单之后，将黑名单用户从推荐好友列表中移除
     */
    private void removeSuggestFriends(long uid) {
        // Nothing happens before the first load or when the list is empty.
        if (mSuggestFriends == null || mSuggestFriends.getValue() == null) {
            return;
        }
        List<SuggestFriendData> mList = mSuggestFriends.getValue();
        if (mList.isEmpty()) {
            return;
        }

        boolean match = false;
        // Only the first entry with the uid is removed; the loop stops there.
        for (Iterator<SuggestFriendData> iterator = mList.iterator(); iterator.hasNext(); ) {
            SuggestFriendData friend = iterator.next();
            if (friend.mFriend.getUid() == uid) {
                match = true;
                iterator.remove();
                break;
            }
        }
        if (match) {
            // The same list instance is set again so observers are told of the in-place removal;
            // it is skipped when no uid matched.
            mSuggestFriends.setValue(mList);
        }
    }
}
