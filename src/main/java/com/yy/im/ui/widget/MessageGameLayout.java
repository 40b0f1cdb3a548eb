/*
 * Chat-page widget that switches between a game list (mNewGameListLayout) and a stack of game
 * invite cards held in a GameInviteLayout supplied from outside through setGameInviteLayout, which
 * must be called before any method that touches the invite layout. Sent and received invites push
 * cards through addGameInviteCard. Invalid, accepted, declined or cancelled invites pop them by
 * pkId. Showing the first card hides the list, and exitInviteLayout, called back by the invite
 * layout, brings the list back. Separately, it reports a bottom position (base window y plus a
 * height) to an OnFlashLocationChangeListener as its size, visibility or the invite container's
 * height changes. A retry layout with a loading flag lets the user reload an empty game list.
 */
package com.yy.im.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.IServiceManager;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.base.bean.IndieGameInviteData;
import com.yy.hiyo.game.base.teamgame.TeamModeHelper;
import com.yy.im.R;
import com.yy.im.gift.OnFlashLocationChangeListener;
import com.yy.im.interfaces.IGameInviteListener;
import com.yy.im.module.room.callback.IShrinkGameListener;
import com.yy.im.ui.widget.overScroll.NewGameListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own callback target: the invite layout calls exitInviteLayout, the game list reaches
 * sendInvite and clickGame, and taps on the retry layout arrive in onClick.
 */
public class MessageGameLayout extends YYRelativeLayout implements GameInviteLayout.IExitGameInviteListener, IGameInviteListener, View.OnClickListener, IShrinkGameListener {
    private static final String TAG = "MessageGameLayout";
    private NewGameListLayout mNewGameListLayout;
    /**
     * 游戏加载动画相关
     */
    private boolean mIsLoadingGameList = false;
    /**
     * The loading image and progress bar are toggled as a pair: the bar shows while a retry load
     * runs, the image after a failure or an empty result.
     */
    private YYImageView mLoadingIv;
    private ProgressBar mLoadingPb;
    private View mClickToRetryLayout;
    /**
     * Assigned with mGameInviteLayout; its visibility mirrors this view's, and its height changes
     * drive the location updates set up in setGameInviteLayout.
     */
    private GameInviteContainer mLlGameInvite;
    private IGameOperateListener mGameOperateListener;
    private IClickToGetGameListListener mClickToGetGameListListener;
    private IShrinkLayoutListener mIShrinkLayoutListener;

    /**
     * Null until setGameInviteLayout runs; every method here that uses it dereferences it without
     * a check, so that call has to come first.
     */
    private GameInviteLayout mGameInviteLayout;
    /**
     * True when the invite layout was opened by a user click, which makes exitInviteLayout hide it
     * without animation.
     */
    private boolean isViewClickShow = false;

    public MessageGameLayout(Context context) {
        this(context, null);
    }

    public MessageGameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageGameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.im_new_message_game_layout, this);
        mNewGameListLayout = findViewById(R.id.new_game_list_layout);
        mLoadingIv = findViewById(R.id.loading_iv);

        mLoadingPb = findViewById(R.id.loading_pb);
        mLoadingPb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.im_get_game_list_loading_pb));

        mClickToRetryLayout = findViewById(R.id.game_empty_refresh_layout);
        // Taps on the retry layout go to onClick, which starts a reload through the
        // click-to-get-game-list listener.
        mClickToRetryLayout.setOnClickListener(this);
        setClipChildren(false);
    }

    public void setIShrinkLayoutListener(IShrinkLayoutListener iShrinkLayoutListener) {
        mIShrinkLayoutListener = iShrinkLayoutListener;
    }

    @Override
    public void exitInviteLayout() {
        // In the foreground the hide animates unless the layout was opened by a click; in the
        // background it never animates. Both branches show the game list again with animation.
        if (RuntimeContext.sIsForeground) {
            //在前台的时候退出邀请布局仅需隐藏即可
            if (isViewClickShow) {
                //手动点击进入的话退出不需要动画
                mGameInviteLayout.hide(false);
            } else {
                mGameInviteLayout.hide(true);
            }
            mNewGameListLayout.show(true);
        } else {
            //在后台时直接隐藏邀请布局，不做动画
            mGameInviteLayout.hide(false);
            mNewGameListLayout.show(true);
        }
    }

    @Override
    public void sendInvite(GameInfo gameInfo, int rowId, int columnId, int source) {
        // With no operate listener the request is dropped. The focus flag comes from the game
        // list, or is false when that view is missing.
        if (mGameOperateListener != null) {
            if (mNewGameListLayout != null) {
                mGameOperateListener.sendGameInvite(gameInfo, rowId, columnId, source, mNewGameListLayout.isFocusGame(gameInfo));
            } else {
                //异常情况
                mGameOperateListener.sendGameInvite(gameInfo, rowId, columnId, source, false);
            }
        }
    }

    private View getGameListView() {
        return mNewGameListLayout;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listChangeListener != null) {
            // Reports the last computed bottom position when this view becomes visible and the
            // base position otherwise; baseLocation stays null until the first size change, so an
            // early hide passes null.
            listChangeListener.onLocationChange(visibility == VISIBLE ? lastLocation : baseLocation);
        }
        if (mLlGameInvite != null) {
            mLlGameInvite.setVisibility(visibility);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new height is turned into a reported location.
        updateLocation(h);
    }

    /**
     * baseLocation is taken from the window position on the first call only, with its x forced to
     * 0, and each call reports y = h + base y. Example: base y 300 and height 200 report {0, 500}.
     */
    private void updateLocation(int h) {
        if (baseLocation == null) {
            baseLocation = getViewRightAndBottomPoint(this);
            baseLocation[0] = 0;
        }
        int[] location = new int[2];
        location[0] = 0;
        location[1] = h + baseLocation[1];
        if (listChangeListener != null) {
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "updateLocation h= %d", location[1]);
            listChangeListener.onLocationChange(location);
        }
        // Kept so registerLocationChange and visibility changes can report it again later.
        lastLocation = location;
    }


    /**
     * 邀请卡片的高度变化回调
     */
    public interface InviteLayoutSizeChangeListener {
        void onSizeChange(int h);
    }

    /**
     * Window position captured once by updateLocation and not refreshed afterwards.
     */
    private int[] baseLocation;
    /**
     * Last reported location, starting at {0, 0}; the invite container's size listener caches and
     * restores it.
     */
    private int[] lastLocation = new int[2];
    private OnFlashLocationChangeListener listChangeListener;

    public void registerLocationChange(OnFlashLocationChangeListener listChangeListener) {
        // A null listener is ignored and the previous one stays registered. A new listener at once
        // receives the current lastLocation.
        if (listChangeListener == null) return;
        this.listChangeListener = listChangeListener;
        listChangeListener.onLocationChange(lastLocation);
    }

    @NonNull
    private int[] getViewRightAndBottomPoint(View targetView) {
        int[] location = new int[2];
        if (targetView == null) return location;
        targetView.getLocationInWindow(location);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "location1 = %d, location2 = %d", location[0], location[1]);
        }
        return location;
    }

    /**
     * 设置游戏列表
     */
    public void setGameList(List<GameInfo> games, String multiModeId) {
        // Clearing the flag lets the retry layout accept taps again.
        mIsLoadingGameList = false;

        mNewGameListLayout.setGameList(games, multiModeId, this);

        // A null or empty list shows the retry layout with the reload image instead of the
        // progress bar.
        if (games == null || games.size() == 0) {
            showGameListEmptyRetryLayout();
        } else {
            // 清除无网重试
            mClickToRetryLayout.setVisibility(GONE);
        }
    }

    public void initNewGameListLayout(View rootView,
                                      RecyclerView imDrawerRecyclerView,
                                      DrawerLayout drawerLayout,
                                      FrameLayout sidebarContainer,
                                      View drawerShadow,
                                      View seeMoreLayout,
                                      View spaceShadowView,
                                      IServiceManager serviceManager,
                                      boolean isFromResultPage,
                                      boolean isGameWin,
                                      long targetUid) {
        // Forwards the drawer, sidebar and shadow views to the list layout, or does nothing if
        // that view was not found during inflation.
        if (mNewGameListLayout != null) {
            mNewGameListLayout.initNewGameListLayout(rootView, imDrawerRecyclerView, drawerLayout,
                    sidebarContainer, drawerShadow, seeMoreLayout,
                    spaceShadowView, serviceManager, isFromResultPage, isGameWin, targetUid);
        }
    }


    public void setGameOperateListener(IGameOperateListener gameOperateListener) {
        mGameOperateListener = gameOperateListener;
        // The invite layout receives the same listener; exitMessagePage calls this with null to
        // detach both.
        mGameInviteLayout.setGameOperateListener(mGameOperateListener);
    }

    public void setClickToGetGameListListener(IClickToGetGameListListener clickToGetGameListListener) {
        mClickToGetGameListListener = clickToGetGameListListener;
    }

    /**
     * 我发起一个游戏邀请
     */
    public void sendInviteSuccessUI(GameInfo gameInfo, String mPkId, String inviteString) {
        // Asks the game drawer to close, then adds the card with state 1 and the current time as
        // its invite time.
        canCloseImGameDrawer();
        addGameInviteCard(gameInfo, mPkId, 1, inviteString, null);
        print("发起一个游戏邀请");
    }

    /**
     * 收到一个游戏邀请
     */
    public void receiveGameInviteUI(GameInfo gameInfo, String mPkId, long mInviteTime, String inviteString
            , Map<String, Object> extendMap) {
        // Received invites use state 2 and keep the sender's invite time.
        addGameInviteCard(gameInfo, mPkId, 2, mInviteTime, inviteString, extendMap);
    }

    /**
     * 游戏邀请失效，弹出游戏邀请
     */
    public void gameInviteInvalidUI(GameInfo gameInfo, String mPkId) {
        // 清除游戏邀请卡片
        removeGameInviteCard(gameInfo, mPkId);
    }

    /**
     * 接受对方游戏邀请，弹出游戏邀请
     */
    public void joinOthersGameInviteUI(GameInfo gameInfo, String mPkId) {
        // 清除游戏邀请卡片
        removeGameInviteCard(gameInfo, mPkId);
        print("接受对方的游戏邀请");
    }

    /**
     * 对方接受我的游戏邀请，弹出游戏邀请
     */
    public void othersJoinYourGameInviteUI(GameInfo gameInfo, String mPkId) {
        // 清除游戏邀请卡片
        removeGameInviteCard(gameInfo, mPkId);
        print("对方接受你的游戏邀请");
    }

    /**
     * 对方拒绝我的游戏邀请，弹出游戏邀请
     */
    public void othersDeclineYourGameInviteUI(GameInfo gameInfo, String pkId) {
        removeGameInviteCard(gameInfo, pkId);
        print("对方拒绝你的游戏邀请");
    }

    /**
     * 对方取消我的游戏邀请，弹出游戏邀请
     */
    public void othersCancelGameInviteUI(GameInfo gameInfo, String pkId) {
        removeGameInviteCard(gameInfo, pkId);
        print("对方取消你的游戏邀请");
    }

    /**
     * 接受游戏邀请失败
     */
    public void resetGameAcceptError(GameInfo gameInfo, String pkId) {
        removeGameInviteCard(gameInfo, pkId);
    }

    private void removeGameInviteCard(GameInfo gameInfo, String mPkId) {
        // Cards are keyed by pkId, so an empty pkId is ignored, and nothing is popped while the
        // invite layout is hidden. The pop always passes 2 as its third argument.
        if (TextUtils.isEmpty(mPkId)) return;
        if (mGameInviteLayout.getVisibility() == VISIBLE) {
            mGameInviteLayout.popGameInviteCard(gameInfo, mPkId, 2);
        }
    }

    /**
     * Collects the extend entries of every added invite, with later keys overwriting earlier ones;
     * this class only adds to it. The same map is passed to the invite layout when it is first
     * shown and is returned by getExtendInfo.
     */
    private Map<String, Object> mExtendInfo = new HashMap<>();

    private synchronized void addGameInviteCard(GameInfo gameInfo, String mPkId, int state, String inviteString, Map<String, Object> extendMap) {
        // Outgoing invites are stamped with the current time.
        addGameInviteCard(gameInfo, mPkId, state, System.currentTimeMillis(), inviteString, extendMap);
    }

    private synchronized void addGameInviteCard(GameInfo gameInfo, String mPkId, int state, long mInviteTime, String inviteString
            , Map<String, Object> extendMap) {
        // Invites without a game or pkId are dropped, and a pkId already in the stack is not added
        // again, so repeated events produce no duplicate cards. Extend entries are merged only
        // after both checks pass.
        if (gameInfo == null || TextUtils.isEmpty(mPkId)) {
            return;
        }
        if (mGameInviteLayout.isInviteExist(mPkId)) {
            return;
        }
        if (extendMap != null) {
            mExtendInfo.putAll(extendMap);
        }
        // A visible layout stacks the new card. Otherwise the layout is shown with the whole
        // accumulated extend map in place of the game list, and the game drawer is asked to close.
        if (mGameInviteLayout.getVisibility() == VISIBLE) {
            mGameInviteLayout.pushGameInviteCard(gameInfo, mPkId, state, mInviteTime, inviteString);
        } else {
            mGameInviteLayout.show(gameInfo, mPkId, state, mInviteTime, inviteString, mExtendInfo);
            mNewGameListLayout.hide(true);
            mNewGameListLayout.canCloseImGameDrawer();
        }
    }

    public void exitMessagePage() {
        // Resets to the list state without animation and drops both listeners, so later sendInvite
        // calls are ignored.
        mGameInviteLayout.exitMessagePage();
        mGameInviteLayout.setVisibility(GONE);
        mNewGameListLayout.setVisibility(VISIBLE);
        setGameOperateListener(null);
        setIShrinkLayoutListener(null);
    }

    public GameInfo getGameInfoByPkId(String pkId) {
        return mGameInviteLayout.getGameInfoByPkId(pkId);
    }

    public void startDownloadGame(GameInfo gameInfo, String pkId, boolean isJoinGame) {
        if (gameInfo == null) return;

        if (MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "startDownloadGame gameId=%s, pkId=%s, isJoinGame=%s", gameInfo.getGid(), pkId, isJoinGame);
        // Join downloads are tracked on the invite card by pkId; other downloads on the game list
        // by game. A null game is ignored.
        if (isJoinGame) {
            mGameInviteLayout.startDownloadGame(gameInfo, pkId);
        } else {
            mNewGameListLayout.startDownloadGame(gameInfo);
        }
    }

    public void gameDownloadFailed(BasicGameInfo gameInfo, String pkId, boolean isJoinGame) {
        // Routed the same way as startDownloadGame, without its null check.
        if (isJoinGame) {
            mGameInviteLayout.gameDownloadFailed(gameInfo, pkId);
        } else {
            mNewGameListLayout.gameDownloadFailed(gameInfo);
        }
    }

    public void gameDownloadSucceed(GameInfo gameInfo, String pkId, boolean isJoinGame) {
        if (isJoinGame) {
            mGameInviteLayout.gameDownloadSucceed(gameInfo, pkId);
        } else {
            mNewGameListLayout.gameDownloadSucceed(gameInfo);
        }
    }

    /**
     * Callbacks to the owner for sending an invite (with the list's focus flag), acting on a
     * received invite, and cancelling.
     */
    public interface IGameOperateListener {
        void sendGameInvite(GameInfo gameInfo, int rowId, int columnId, int source, boolean isFocus);

        void inviteOperate(int state, boolean bUrl, GameInfo gameInfo, String pkId, boolean isUrl);

        void cancelInvite();
    }

    public void addInviteCard(ArrayList<GameInviteData> mInviteDataList) {
        // An empty list returns at once.
        if (mInviteDataList.size() <= 0) return;

        for (int i = 0; i < mInviteDataList.size(); i++) {
            GameInviteData data = mInviteDataList.get(i);
            // Each invite gets its own extend map; independent-game invites add room id and
            // payload under the shared keys, and addGameInviteCard merges them into mExtendInfo.
            Map<String, Object> extend = new HashMap<>();
            if (data instanceof IndieGameInviteData) {
                extend.put(KEY_ROOM_ID, ((IndieGameInviteData) data).getRoomId());
                extend.put(KEY_INFO_PLAYLOAD, ((IndieGameInviteData) data).getInfoPayload());
            }
            // The invite string comes from TeamModeHelper for the game's multi mode; pkIds already
            // shown are skipped inside addGameInviteCard.
            addGameInviteCard(data.mGameInfo, data.mPkId, data.mState, data.mInviteTime, TeamModeHelper.getModeInfoById(data.mGameInfo, data.mMultiMode), extend);
        }
    }

    /**
     * 设置 该游戏处于加入状态
     */
    public void setJoinGame(String pkId) {
        mGameInviteLayout.setJoinGame(pkId);
    }

    public interface IClickToGetGameListListener {
        void getGameList();
    }

    public Map<String, Object> getExtendInfo() {
        return mExtendInfo;
    }

    public interface IShrinkLayoutListener {
        void show();

        void hide();
    }

    @Override
    public void onClick(View v) {
        if (v == mClickToRetryLayout) {
            // Taps during a running load are ignored; the flag is cleared again by setGameList or
            // sendGameInviteFail.
            if (mIsLoadingGameList) return;
            mIsLoadingGameList = true;
            startLoadGameList();

            if (mClickToGetGameListListener != null) {
                mClickToGetGameListListener.getGameList();
            }
        }
    }

    private void startLoadGameList() {
        // Swaps the reload image for the spinning progress bar; loadGameListFailed swaps them
        // back.
        mLoadingIv.setVisibility(GONE);
        mLoadingPb.setVisibility(VISIBLE);
    }

    public void loadGameListFailed() {
        mLoadingIv.setVisibility(VISIBLE);
        mLoadingPb.setVisibility(GONE);
    }

    public void showGameListEmptyRetryLayout() {
        // Shows the retry layout in its idle state, with the image rather than the bar.
        mClickToRetryLayout.setVisibility(VISIBLE);
        loadGameListFailed();
    }


    /**
     * Keys used in extend maps; addInviteCard fills the room id and info payload keys.
     */
    public static final String KEY_ROOM_ID = "roomId";
    public static final String KEY_INFO_PLAYLOAD = "infoPayload";
    public static final String KEY_OTHER_UID = "otherUid";

    /**
     * 设置发起游戏的中的状态
     */
    public void setSendingInviteState(GameInfo gameInfo, boolean isSendingInvite) {
        // Marks the game's list item by gid; a null game is ignored.
        if (gameInfo == null) return;
        mNewGameListLayout.setSendingInviteState(gameInfo.getGid(), isSendingInvite);
    }

    /**
     * 发送邀请失败
     */
    public void sendGameInviteFail(String gid) {
        mNewGameListLayout.setSendingInviteState(gid, false);
        // Also clears the loading flag so the retry layout responds to taps again.
        mIsLoadingGameList = false;
        print("游戏列表加载失败");
    }

    private void print(String content) {
        // Writes the message at debug level only when the log level is not above debug.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("MessageGameLayout", content);
        }
    }

    public void setViewClickShow(boolean isViewClickShow) {
        // Read by exitInviteLayout to decide whether hiding the invite layout animates.
        this.isViewClickShow = isViewClickShow;
    }

    @Override
    public void clickToExpand() {
        //nothing
    }

    @Override
    public void clickGame(GameInfo gameInfo) {
        // Games tapped from the list send an invite with -1 for row, column and source.
        sendInvite(gameInfo, -1, -1, -1);
    }

    public void setDrawerGameList(List<GameInfo> games) {
        if (mNewGameListLayout != null) {
            mNewGameListLayout.setDrawerGameList(games);
        }
    }

    /**
     * 尝试关闭游戏抽屉
     */
    public boolean canCloseImGameDrawer() {
        // Returns false when the list view is missing; otherwise the list layout's answer.
        if (mNewGameListLayout != null) {
            return mNewGameListLayout.canCloseImGameDrawer();
        }
        return false;
    }

    /**
     * 初始化immessageGame的游戏卡片UI
     * <p>
     * @param gameInviteLayout GameInviteLayout
     * @param llGameInvite      llGameInvite
     */
    public void setGameInviteLayout(GameInviteLayout gameInviteLayout, GameInviteContainer llGameInvite) {
        mGameInviteLayout = gameInviteLayout;
        mLlGameInvite = llGameInvite;
        // A positive height caches the current lastLocation and reports a new one from that
        // height; zero or less restores the cache and reports it again. Example: lastLocation y
        // 500, base y 300 and height 150 report 450, then height 0 reports 500. A second positive
        // height re-caches the location set by the first.
        mLlGameInvite.setInviteLayoutSizeChangeListener(new InviteLayoutSizeChangeListener() {

            int[] cacheLocation;

            @Override
            public void onSizeChange(int h) {
                if (h > 0) {
                    cacheLocation = lastLocation;
                    updateLocation(h);
                } else {
                    if (cacheLocation != null) {
                        lastLocation = cacheLocation;
                    }
                    if (listChangeListener != null) {
                        listChangeListener.onLocationChange(lastLocation);
                    }
                }
                if (MLog.isLogLevelBlowInfo())
                    MLog.info(TAG, "setGameInviteLayout onSizeChange h =%d", h);
            }
        });
        // Registers this view so the invite layout calls exitInviteLayout when it is left.
        mGameInviteLayout.setExitGameInviteListener(this);
    }
}
