/*
 * Creates and drives the gift handler for a one-to-one chat with mTargetUid, on the IM gift
 * channel and with a room id built from the current uid and the target uid. The constructor
 * fetches the target's user info and then builds the handler, so mGiftHandler exists before start,
 * pause, showGiftPanel or onDestroy are called. The behavior passed to the handler answers seat
 * positions from the avatar point map supplied through setAvatarViewLocation. It forwards gift box
 * animations to the gift box callback, while most room-style hooks do nothing. A location listener
 * from getViewChangeListener pushes changed coordinates into the handler's flash location.
 */
package com.yy.im.gift;

import android.graphics.Point;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.reddot.IRedDot;
import com.yy.appbase.reddot.IRedDotContainer;
import com.yy.appbase.reddot.RedDotContainer;
import com.yy.appbase.roomfloat.FloatMsgInfo;
import com.yy.appbase.service.IServiceManager;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.wallet.base.GiftChannel;
import com.yy.hiyo.wallet.base.IGiftService;
import com.yy.hiyo.wallet.base.action.ActivityTagInfo;
import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.bean.GiftBroResult;
import com.yy.hiyo.wallet.base.revenue.gift.bean.GiftPushBroMessage;
import com.yy.hiyo.wallet.base.revenue.gift.event.IGiftBehavior;
import com.yy.hiyo.wallet.base.revenue.gift.event.SimpleGiftListener;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftAnimDesParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftFlashLocation;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftHandlerParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftPublicScreenParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftUserInfo;
import com.yy.hiyo.wallet.base.revenue.gift.param.ShowGiftPanelParam;
import com.yy.im.module.room.callback.InputCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description：聊天页赠送礼物Presenter
 * <p>
 */
public class ImGiftPresenter{
    private static final String TAG = "ImGiftPresenter";
    private IServiceManager mServiceManager;
    private IGiftHandler mGiftHandler;
    private long mTargetUid;
    private ShowGiftPanelParam mShowGiftPanelParam;
    /**
     * Starts as an empty map, so locateSeat gives the default point for every uid until
     * setAvatarViewLocation replaces it.
     */
    private Map<Long, Point> mSeatPointMap = new HashMap<>(2);
    protected static final int DEFAULT_LOCATION = -1;
    // 红点容器
    private IRedDotContainer mGiftRedDotContainer = new RedDotContainer();
    private GiftFlashLocation mFlashLocation;
    private String mSessionId ;

    private IImGiftUiCallback mUiCallback;

    private InputCallback.GiftBoxViewCallback giftBoxViewCallback;
    /**
     * Starts as {0, 0}; onLocationChange compares incoming coordinates against it to skip repeat
     * notifications.
     */
    private int[] mGameListViewLocation = new int[2];

    public ImGiftPresenter(IServiceManager serviceManager, long targetUid,IImGiftUiCallback callback) {
        mServiceManager = serviceManager;
        mTargetUid = targetUid;
        mSessionId = Utils.getSessionId(AccountUtil.getUid(), targetUid);
        mUiCallback = callback;
        getUserInfo();
        createGift();
    }

    private void createGift() {
        // Covers the room callbacks the handler may invoke. Public screen, room push, user card,
        // float view and emoji hooks are left empty here.
        IGiftBehavior behavior = new IGiftBehavior() {
            @Override
            public void appendPublicScreen(IGiftHandler handler, GiftPublicScreenParam param) {
            }


            @Override
            public void appendSysPublicScreen(CharSequence charSequence) {

            }

            @Override
            public void appendCustomPublicScreen(UserInfoKS userInfoKS, CharSequence charSequence) {
            }

            @Override
            public Map<Long, Point> locateSeat(IGiftHandler handler, Collection<Long> uids) {
                // Known uids get their avatar point, and the rest get (-1, -1). For example, uids
                // {5, 9} with only 5 mapped to (100, 200) yield 5→(100, 200) and 9→(-1, -1).
                Map<Long, Point> location = new HashMap<>();
                for (long uid : uids){
                    if (mSeatPointMap.get(uid) == null){
                        location.put(uid, new Point(DEFAULT_LOCATION, DEFAULT_LOCATION));
                    } else {
                        location.put(uid, mSeatPointMap.get(uid));
                    }
                }
                return location;
            }

            @Override
            public boolean isUserOnMicSeat(IGiftHandler handler, long uid) {
                // Every uid counts as seated, so the handler never rejects the chat partner as
                // off-seat.
                return true;
            }

            @Override
            public Point defaultLocation() {
                return new Point(DEFAULT_LOCATION, DEFAULT_LOCATION);
            }

            @Override
            public GiftAnimDesParam getGiftButtonParam() {
                // Gives null when no gift box callback has been set yet.
                return  giftBoxViewCallback != null ? giftBoxViewCallback.getGiftButtonParam() : null;
            }

            @Override
            public void showGiftPanel(ShowGiftPanelParam showGiftPanelParam) {

            }

            @Override
            public void showGiftBoxAnim(String iconUrl, long giftId, long count) {
                if(giftBoxViewCallback != null){
                    giftBoxViewCallback.showGiftBoxAnim(iconUrl, giftId, count);
                }
            }

            @Override
            public void addGiftRedDot(IRedDot iRedDot) {
                // Red dots reported by the handler collect in mGiftRedDotContainer.
                mGiftRedDotContainer.addRedDot(iRedDot);
            }

            @Override
            public void showFaceEmojiSvga(long uid, String svgaUrl) {

            }

            @Override
            public String getRoomListPushToken() {
                return "";
            }

            @Override
            public void addRoomPush(GiftPushBroMessage pushMessage) {
            }

            @Override
            public String getGameId() {
                return "";
            }

            @Override
            public void openUserCard(long uid) {
            }

            @Override
            public void addGiftFloatView(FloatMsgInfo floatMsgInfo) {

            }
        };

        SimpleGiftListener listener = new SimpleGiftListener(){
            @Override
            public void onGiftBroadcast(IGiftHandler handler, @NonNull GiftBroResult broResult) {
                // The base listener runs first. Only broadcasts for gifts this user sent are then
                // posted globally, with the broadcast result as the notification payload.
                super.onGiftBroadcast(handler, broResult);
                if(broResult.isMyself()){
                    //通知自己在IM中送出了礼物
                    NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.MYSELF_SEND_GIFT_IN_IM, broResult));
                }
            }
        };
        mFlashLocation = new GiftFlashLocation();
        mFlashLocation.setEnterType(1);
        // The flash location object is kept in mFlashLocation and passed by reference.
        // onLocationChange later reads it back through getGiftHandlerParam to move the animation.
        GiftHandlerParam param = GiftHandlerParam.newBuilder()
                .channelId(GiftChannel.IM_GIFT_CHANNEL.getChannel())
                .roomId(mSessionId)
                .anchorUid(mTargetUid)
                .behavior(behavior)
                .listener(listener)
                .flashLocation(mFlashLocation)
                .roomTag(new ActivityTagInfo("", "im"))
                .build();
        param.setChannelId(GiftChannel.IM_GIFT_CHANNEL.getChannel());
        mGiftHandler = mServiceManager.getService(IGiftService.class).createGiftHandler(param);
    }


    public void start(ViewGroup giftLayer){
        // A null layer is ignored, and the handler is not started.
        if (giftLayer == null){
            return;
        }
        mGiftHandler.start(giftLayer);
    }


    public void pause(){
        mGiftHandler.pause();
    }

    /**
     * 打开礼物选择面板
     */
    public void showGiftPanel(){
        // The param is rebuilt on every call and stored before getUserInfo runs, so the fresh seat
        // user info lands on this new param.
        mShowGiftPanelParam = new ShowGiftPanelParam(7);
        mShowGiftPanelParam.setRoomId(mSessionId);
        mShowGiftPanelParam.setSelectedUid(Collections.singletonList(mTargetUid));
        mShowGiftPanelParam.setUseChannel(GiftChannel.IM_GIFT_CHANNEL.getChannel());
        mShowGiftPanelParam.setShowHeadList(false);
        //每次打开刷新下Userinfo，防止用户更新了头像，但是礼物面板中没有刷新
        getUserInfo();
        mGiftHandler.showGiftPanel(mShowGiftPanelParam);
        // The callback is cleared in onDestroy, so the free gift prompt is only cleared while the
        // presenter is alive.
        if(mUiCallback != null){
            //礼物面板弹起，清除掉免费礼物提示
            mUiCallback.clearFreeGift();
        }
    }

    private void getUserInfo(){
        // A non-positive uid is skipped, and no seat user is set.
        if(mTargetUid <= 0){
            return;
        }
        UserInfoKS userInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(mTargetUid, null);
        GiftUserInfo info = new GiftUserInfo();
        info.setIndex(0);
        info.setUserType(0);
        info.setUserInfo(userInfo);
        // Seat user info is attached only when a panel param already exists. During construction
        // it is still null, so the info reaches the panel through showGiftPanel.
        if(mShowGiftPanelParam != null){
            mShowGiftPanelParam.setSeatUser(Collections.singletonList(info));
        }
    }
    
    OnFlashLocationChangeListener gameListChangeListener = new OnFlashLocationChangeListener() {

        @Override
        public void onLocationChange(int [] loction) {
            // If the input is null or not two long, the stored location becomes {-1, -1} and no
            // notify is sent. Otherwise, any differing coordinate marks a change. For example,
            // stored {0, 0} and input {0, 300} differ at index 1, so the margins become left 0,
            // top 300.
            boolean isChange = false;
            if(loction == null || loction.length != 2){
                mGameListViewLocation = new int[]{-1,-1};
                isChange = true;
            }else{
                for(int i = 0;i<loction.length;i++){
                    if(loction[i] != mGameListViewLocation[i]){
                        isChange = true;
                        break;
                    }
                }
                if(isChange){
                    // Keeps the caller's array itself, not a copy, so later writes to it by the
                    // caller change what the next comparison sees.
                    mGameListViewLocation = loction;
                }
            }
            if(isChange && mGiftHandler != null) {
                //只有位置变化时，再通知一次更新位置
                if(loction != null && loction.length == 2){
                    GiftFlashLocation giftPanelLocation = mGiftHandler.getGiftHandlerParam().getFlashLocation();
                    giftPanelLocation.setMarginTop(mGameListViewLocation[1]);
                    giftPanelLocation.setMarginLeft(mGameListViewLocation[0]);
                    giftPanelLocation.notifyLocationChanged();
                }
            }
        }

    };

    public void onDestroy(){
        // finish is only called once, even if onDestroy runs again. The UI callback is dropped
        // afterwards.
        if (!mGiftHandler.isFinish()){
            mGiftHandler.finish();
        }
        mUiCallback = null;
    }

    public void setAvatarViewLocation(Map<Long, Point> avatarViewLoaction){
        // Replaces the map that locateSeat reads at call time. A null map would make locateSeat
        // throw when it looks up a uid.
        mSeatPointMap = avatarViewLoaction;
    }

    public void setGiftBoxCallback(InputCallback.GiftBoxViewCallback callback) {
        giftBoxViewCallback = callback;
    }

    public OnFlashLocationChangeListener getViewChangeListener(){
        return gameListChangeListener;
    }
}
