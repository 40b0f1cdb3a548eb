/*
 * Shows a vertical card holding a horizontal game list with a bounce over-scroll, tied to a
 * DrawerLayout that holds a two-column grid of more games. The constructor sets up the horizontal
 * list and bounce decorator, and initNewGameListLayout must then be called with the drawer views
 * before setGameList or setDrawerGameList, since it captures the see-more layout params and
 * attaches all listeners. setGameList picks up to three focus games (from a recommendation, from
 * play history or from new games), moves them to the front and switches the card into a padded
 * focus style with a tip. Over-scrolling past a threshold, clicking the see-more view or
 * edge-dragging opens the drawer, while the see-more margin and a shadow's alpha track the drag.
 * Each time scrolling settles, the visible items of both lists are reported as statistics events.
 */
package com.yy.im.ui.widget.overScroll;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.data.GameHistoryBean;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.ui.widget.overscroll.HorizontalOverScrollBounceEffectDecorator;
import com.yy.appbase.ui.widget.overscroll.IOverScrollDecor;
import com.yy.appbase.ui.widget.overscroll.IOverScrollUpdateListener;
import com.yy.appbase.ui.widget.overscroll.RecyclerViewOverScrollDecorAdapter;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.TimeUtils;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.im.base.ImRecommendGameInfoManager;
import com.yy.hiyo.im.base.RecommendGameBean;
import com.yy.im.R;
import com.yy.im.interfaces.IGameInviteListener;
import com.yy.im.module.room.ImSlidingAnimatorGuide;
import com.yy.im.ui.adapter.ImDrawerGameListAdapter;
import com.yy.im.ui.adapter.ImMainGameListAdapter;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * @Description IM 页面游戏列表弹性视图(横向 RecyclerView，侧滑 DrawerLayout)
 */
public class NewGameListLayout extends YYLinearLayout {
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private View mShadowView;
    private View mSeeMoreLayout;
    /**
     * The same params object is changed by the drag offset (end margin) and by showFocusCard (top
     * margin), and is then reassigned to the view each time.
     */
    private RelativeLayout.LayoutParams mSlideLayoutParams;//更多按钮
    private RecyclerView mRecyclerView;
    private RecyclerView mImDrawerRecyclerView;

    private ImMainGameListAdapter mMainAdapter;
    private ImDrawerGameListAdapter mDrawerAdapter;
    /**
     * Wraps mRecyclerView; the offsets it reports drive the listener set in initListener, which
     * also feeds back the maximum slide distance.
     */
    private IOverScrollDecor mHorizOverScrollEffect; //回弹逻辑

    /**
     * Items of the main list in display order, after any focus reordering; reportGameListEvent
     * maps visible positions to gids through it.
     */
    private List<GameInfo> mMainData;
    private List<GameInfo> mDrawerData;
    /**
     * Games moved to the front of the main list. Its size tells the adapter how many leading items
     * are focus cards and tags report entries as "1" rather than "2"; it is null when the list is
     * shown without focus style.
     */
    private List<GameInfo> mFocusGameList;

    private TextView mGameListTip;
    private LinearLayout mLayoutGameList;
    /**
     * Lets the list drag event be reported once per drag; it is reset only when the list goes
     * idle.
     */
    private boolean mIsMainListStateDraging; //主列表是否正在移动
    private boolean mIsDrawLayoutStateDraging; //侧滑layout是否正在移动

    private View mSpaceShadowView; //空白视图

    private boolean mIsFromResultPage;
    private boolean mIsGameWin;
    private IServiceManager mServiceManager;
    /**
     * Becomes true once a focus branch applies; the enter animation reads it to decide whether the
     * spacer view is shown.
     */
    private boolean mIsFocusStyle;

    /**
     * The last reported visible range of the main list; an unchanged range suppresses a repeat
     * report. Both start at 0.
     */
    private int oldFirstViisible;
    private int oldLastViisible;

    /**
     * True only when the drawer was opened by over-scrolling the list. It is read by the drawer
     * report and the drawer adapter in onDrawerOpened, then cleared.
     */
    private boolean mIsLeftSlidingOpen;
    private int oldDrawerFirstViisible;
    private int oldDrawerLastViisible;

    private ImSlidingAnimatorGuide mImSlidingAnimatorGuide; //IM 侧滑动画 Guide；

    private View mRootView; //父布局

    /**
     * The resting end margin of the see-more view, captured once at init; every drag offset is
     * applied relative to it.
     */
    private int mSeeMoreViewMarginEnd;

    /**
     * Created with the first main adapter and added once; showFocusCard later flips its focus
     * flag.
     */
    private ImGameListItemDecoration mImGameListItemDecoration;

    private long mTargetUid;

    /**
     * True while the drawer is sliding or open; it blocks the over-scroll callback from moving the
     * see-more view or reopening the drawer.
     */
    private boolean mDraging;

    /**
     * The invite listener handed to both adapters; setGameList must store it before the main
     * adapter is created.
     */
    IGameInviteListener mListener;

    private static final String TAG = "NewGameListLayout";

    public NewGameListLayout(@NonNull Context context) {
        this(context, null);
    }

    public NewGameListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the card into this view and makes it a vertical container; the list gets a
     * horizontal manager and the bounce decorator, but no data until setGameList.
     */
    public NewGameListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.im_new_game_list_layout, this,
                true);

        setBackgroundResource(R.drawable.ico_im_game_focus_card_shadow);
        // An alias of this view, so the padding and background changes in showFocusCard apply to
        // the card itself.
        mLayoutGameList = this;

        setOrientation(LinearLayout.VERTICAL);

        mGameListTip = findViewById(R.id.game_list_tip);

        mRecyclerView = findViewById(R.id.game_list_recyclerview);

        // This manager is replaced by another horizontal LinearLayoutManager when initMainRv
        // attaches the first adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        //回弹
        mHorizOverScrollEffect = new HorizontalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(mRecyclerView));

    }

    /**
     * 初始化侧滑游戏列表弹性视图
     */
    public void initNewGameListLayout(View rootView, RecyclerView imDrawerRecyclerView, DrawerLayout drawLayout,
                                      View drawerView, View shadowView, View seeMoreLayout,
                                      View spaceShadowView, IServiceManager serviceManager, boolean isFromResultPage,
                                      boolean isGameWin, long targetUid) {

        // Stores views owned by the host page. The drawer layout, drawer, shadow, see-more and
        // spacer views are dereferenced here or in listeners, so they must be non-null.
        this.mRootView = rootView;
        this.mDrawerLayout = drawLayout;
        this.mDrawerView = drawerView;
        this.mShadowView = shadowView;
        this.mSeeMoreLayout = seeMoreLayout;
        this.mImDrawerRecyclerView = imDrawerRecyclerView;
        this.mSpaceShadowView = spaceShadowView;
        this.mIsFromResultPage = isFromResultPage;
        this.mIsGameWin = isGameWin;
        this.mServiceManager = serviceManager;
        this.mTargetUid = targetUid;

        // The scrim is transparent because dimming comes from mShadowView, whose alpha follows the
        // slide offset and starts at 0.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mShadowView.setVisibility(VISIBLE);
        mSeeMoreLayout.setVisibility(VISIBLE);
        setShadowAlpha(0);

        // The cast requires the see-more view to sit in a RelativeLayout. Before API 17 there is
        // no marginEnd, so rightMargin is used, matching setSeeMoreViewSize.
        mSlideLayoutParams = (RelativeLayout.LayoutParams) mSeeMoreLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.mSeeMoreViewMarginEnd = mSlideLayoutParams.getMarginEnd();
        } else {
            this.mSeeMoreViewMarginEnd = mSlideLayoutParams.rightMargin;
        }
        // Listeners are attached last because they reference mDrawerLayout, mSeeMoreLayout and
        // both RecyclerViews stored above.
        initListener();
    }

    /**
     * 初始化侧滑游戏列表数据
     *
     * @param datas List<GameInfo>
     */
    private void initDrawerRV(final List<GameInfo> datas) {
        // The first call builds the adapter with the current invite listener and a two-column
        // grid; later calls only push data. mDrawerData keeps the list for
        // reportDrawerGameListEvent.
        mDrawerData = datas;
        if (mDrawerAdapter == null) {
            mDrawerAdapter = new ImDrawerGameListAdapter(datas);
            mDrawerAdapter.setGameInviteListener(mListener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            mImDrawerRecyclerView.setLayoutManager(gridLayoutManager);
            mImDrawerRecyclerView.setAdapter(mDrawerAdapter);

        } else {
            mDrawerAdapter.updateData(datas);
        }
    }

    /**
     * 处理聚焦状态
     *
     * @param gameInfos 全部游戏列表
     */
    private void processFocusState(final List<GameInfo> gameInfos) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "初始化IM页面横向列表：" + (gameInfos == null ? 0 : gameInfos.size()));
        }
        // A null list leaves the card untouched: no adapter, no focus style.
        if (gameInfos == null) {
            return;
        }
        // The list is first shown plain, which also nulls mFocusGameList, so the card has content
        // while history loads asynchronously; the focus branches below redraw it.
        initMainRv(gameInfos, false);
        if (mIsFromResultPage) { //卡片需要做视觉突出处理
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "需要视觉突出");
            }
            // Recommendation strategy: the tip comes from the reason text when that is non-empty,
            // with a show event reported, and the focus games are the first three of the list as
            // given, with no reordering.
            if (ImRecommendGameInfoManager.INSTANCE.isCurrentIsRecommend()) {//推荐聚焦策略
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "processFocusState isCurrentIsRecommend");
                }
                RecommendGameBean.GameReason gameReason = ImRecommendGameInfoManager.INSTANCE.getCurrentImRecommendReason();
                if (gameReason != null) {
                    if (!TextUtils.isEmpty(gameReason.reason)) {
                        mGameListTip.setText(gameReason.reason);
                        HiidoStatis.reportEvent(HiidoEvent.obtain()
                                .eventId("20023799")
                                .put("function_id", "reason_show")
                                .put("reason_type", gameReason.reatype)
                                .put("act_uid", getTargetUid())
                                .put("gid", gameReason.gameid));

                    }
                }
                // The plain redraw above nulled the list, so a fresh one is created here. It gets
                // the first three games only when there are at least three; otherwise it stays
                // empty while focus style is still turned on.
                if (mFocusGameList == null) {
                    mFocusGameList = new ArrayList<>(3);
                }
                if (mFocusGameList.size() != 3) {
                    if (gameInfos.size() >= 3) {
                        for (int i = 0; i < 3; i++) {
                            mFocusGameList.add(gameInfos.get(i));
                        }
                    }
                }
                mIsFocusStyle = true;
                initMainRv(gameInfos, true);
            } else {
                // History strategy: on success, processGameInfos reorders the list and redraws it.
                // Both error callbacks only log, so the plain list from above stays shown.
                mServiceManager.getService(IUserInfoService.class).getMineGameHistoryCacheFirst(new OnGameHistoryCallback() {
                    @Override
                    public void onUISuccess(List<GameHistoryBean> historyList, int id) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "获取到历史记录做视觉突出：" + (historyList == null ? 0 : historyList.size()));
                        }
                        processGameInfos(gameInfos, historyList);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "请求游戏历史失败1" + e.toString());
                        }
                    }

                    @Override
                    public void onResponseError(int id, String message, String errExceptionMsg) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "请求游戏历史失败2");
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks the focus games from play history or, failing that, from new games, moves them to the
     * front of gameInfos in place and redraws. historyList is read at once, so it must be
     * non-null.
     */
    private void processGameInfos(List<GameInfo> gameInfos, List<GameHistoryBean> historyList) {
        String gameTip = "";
        List<GameHistoryBean> historyListTemp = new ArrayList<>(historyList.size());
        // A fresh focus list each call, so focus games from earlier calls are dropped.
        mFocusGameList = new ArrayList<>(3);
        //1、找出列表中玩过的游戏的历史记录
        for (int i = 0; i < gameInfos.size(); i++) {
            // For each game in list order, the first history entry with the same gid is collected.
            // historyListTemp therefore holds at most one entry per game, in list order until it
            // is sorted.
            GameInfo gameInfo = gameInfos.get(i);
            if (gameInfo != null) {
                String gid = gameInfo.getGid();
                if (!TextUtils.isEmpty(gid)) {
                    for (int j = 0; j < historyList.size(); j++) {
                        GameHistoryBean gameHistoryBean = historyList.get(j);
                        if (gameHistoryBean != null && gid.equals(gameHistoryBean.gameId)) {
                            historyListTemp.add(gameHistoryBean);
                            break;
                        }
                    }
                }
            }
        }
        //2、拿聚焦的3个game
        if (historyListTemp.size() <= 0) {//如果没有玩过的游戏，去拿新游戏填进去
            // No played games in the list: scan in list order and take games that pass isNewGame,
            // stopping at three.
            for (int i = 0; i < gameInfos.size(); i++) {
                GameInfo gameInfo = gameInfos.get(i);
                if (mFocusGameList.size() == 3) {
                    break;
                }
                //判断是否是新游戏
                boolean isNewGame = isNewGame(gameInfo);
                if (isNewGame) {
                    mFocusGameList.add(gameInfo);
                }
            }
            // The found games move to the front in their original relative order. Example: list
            // A,B,C,D with B and D new gives B,D,A,C. If none is found, the order, tip and focus
            // flag are left as they were.
            if (mFocusGameList.size() > 0) {
                mIsFocusStyle = true;
                gameTip = getResources().getString(R.string.tips_im_try_new_game);
                for (int i = 0; i < mFocusGameList.size(); i++) {
                    gameInfos.remove(mFocusGameList.get(i));
                }
                gameInfos.addAll(0, mFocusGameList);
            }
        } else { //聚焦玩过的游戏，排除维护中和满员的，最多3个
            // Focus style is turned on even if no played game qualifies below. In that case only
            // the tip and styling change, and the order stays the same.
            mIsFocusStyle = true;

            if (mIsGameWin) {
                gameTip = getResources().getString(R.string.tips_im_try_good_game_on_win);
            } else {
                gameTip = getResources().getString(R.string.tips_im_try_good_game_on_fail);
            }

            //按照winCount降序排序；
            Collections.sort(historyListTemp, new Comparator<GameHistoryBean>() {

                @Override
                public int compare(GameHistoryBean o1, GameHistoryBean o2) {
                    // Sorts by winCount descending and treats ties as equal. Collections.sort is
                    // stable, so tied games keep list order. Example: wins 2,5,2 give 5,2,2.
                    if (o1.winCount == o2.winCount) {
                        return 0;
                    }
                    return o1.winCount > o2.winCount ? -1 : 1;
                }
            });
            // Walks the sorted history and adds, for each entry, the matching game that is neither
            // fixing nor full, up to three. Example: sorted X(5),Y(3),Z(1),W(0) with Y full gives
            // focus X,Z,W.
            for (int i = 0; i < historyListTemp.size(); i++) {
                if (mFocusGameList.size() < 3) {
                    GameHistoryBean gameHistoryBean = historyListTemp.get(i);
                    if (gameHistoryBean != null) {
                        for (int j = 0; j < gameInfos.size(); j++) {
                            GameInfo gameInfo = gameInfos.get(j);
                            if (gameInfo != null) {
                                if (!TextUtils.isEmpty(gameInfo.getGid()) && gameInfo.getGid().equals(gameHistoryBean.gameId) && !gameInfo.isFixing() && !gameInfo.isFull()) {
                                    mFocusGameList.add(gameInfo);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }

            // Same move-to-front as the new-game path, keeping the order by wins.
            if (mFocusGameList.size() > 0) {
                for (int i = 0; i < mFocusGameList.size(); i++) {
                    gameInfos.remove(mFocusGameList.get(i));
                }
                gameInfos.addAll(0, mFocusGameList);
            }
        }
        // An empty tip keeps the previous text, for example on the new-game path when nothing
        // qualified.
        if (!TextUtils.isEmpty(gameTip)) {
            mGameListTip.setText(gameTip);
        }
        // Redraws with the reordered list. Focus style stays false only on the new-game path when
        // no new game was found.
        initMainRv(gameInfos, mIsFocusStyle);
    }

    /**
     * 是否是新游戏
     *
     * @param gameInfo GameInfo
     * @return boolean
     */
    private boolean isNewGame(GameInfo gameInfo) {
        // A game counts as new only when all of these hold: this is not a first-install start, the
        // game is not marked not-new in settings, asNewTime is positive and not after server time
        // (compared in seconds; server time 0 counts as unknown and passes), and the game is not
        // fixing, full, hot or in beta. Example: asNewTime 1000 and server time 999000 ms give 999
        // s, so the game is not new yet.
        String gid = gameInfo.getGid();
        return !RuntimeContext.isStartAtFirstInstalled() &&
                !SettingFlags.getBoolean("home_game_mark_not_new_" + gid, false) &&
                gameInfo.getAsNewTime() > 0 &&
                (gameInfo.getAsNewTime() <= (TimeUtils.getServiceRealTime() / 1000) || TimeUtils.getServiceRealTime() == 0) &&
                !gameInfo.isFixing() &&
                !gameInfo.isFull() &&
                !gameInfo.isHot() &&
                !gameInfo.isBetaTest();
    }

    /**
     * 初始化游戏列表数据
     *
     * @param datas List<GameInfo>
     */
    private void initMainRv(final List<GameInfo> datas, boolean isFocusStyle) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "开始初始化RV：" + (datas == null ? 0 : datas.size()));
        }
        // A plain redraw clears the focus list, so the adapter's focus size becomes 0 and report
        // tags fall back to "2".
        if (!isFocusStyle) {
            mFocusGameList = null;
        }
        mMainData = datas;
        // The first call swaps in a fresh horizontal manager, builds the adapter and decoration
        // and hands over the invite listener. The decoration is added only here, so later calls
        // don't stack decorations.
        if (mMainAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            mRecyclerView.setLayoutManager(linearLayoutManager);
            mMainAdapter = new ImMainGameListAdapter(datas, isFocusStyle);
            mImGameListItemDecoration = new ImGameListItemDecoration(isFocusStyle);
            mRecyclerView.addItemDecoration(mImGameListItemDecoration);
            // The focus count is set before setAdapter here, and before updateData below, so the
            // first bind after each change sees the right count.
            mMainAdapter.setFocusItemSize(mFocusGameList == null ? 0 : mFocusGameList.size());
            mRecyclerView.setAdapter(mMainAdapter);
            setGameInviteListener();
        } else {
            mMainAdapter.setFocusItemSize(mFocusGameList == null ? 0 : mFocusGameList.size());
            mMainAdapter.updateData(datas, isFocusStyle);
        }

        showFocusCard(isFocusStyle);
        // The 200 ms delay lets layout place the items, so the visible positions read in
        // reportGameListEvent are real; an unchanged range is skipped there.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportGameListEvent();
            }
        }, 200);
    }

    private void showFocusCard(boolean isFocusStyle) {
        if (mImGameListItemDecoration != null) {
            mImGameListItemDecoration.setIsFocusStyle(isFocusStyle);
        }
        // Plain style: no tip, no padding, white background, see-more top margin 0 and the spacer
        // shown.
        if (!isFocusStyle) {
            mGameListTip.setVisibility(GONE);
            mLayoutGameList.setPadding(0, 0, 0, 0);
            mLayoutGameList.setBackgroundResource(R.color.white);
            mSlideLayoutParams.topMargin = ResolutionUtils.dip2Px(0f);
            mSeeMoreLayout.setLayoutParams(mSlideLayoutParams);
            mSpaceShadowView.setVisibility(VISIBLE);
        } else {
            // Focus style shows the tip only if it has text, pads the card by 15dp on all sides
            // and switches to the shadow card background.
            if (!TextUtils.isEmpty(mGameListTip.getText())) {
                mGameListTip.setVisibility(VISIBLE);
            } else {
                mGameListTip.setVisibility(GONE);
            }
            mLayoutGameList.setPadding(ResolutionUtils.dip2Px(15f), ResolutionUtils.dip2Px(15f),
                    ResolutionUtils.dip2Px(15f), ResolutionUtils.dip2Px(15f));
            mLayoutGameList.setBackgroundResource(R.drawable.ico_im_game_focus_card_shadow);

            // Moves the see-more view 50dp down in focus style; setLayoutParams below applies the
            // change.
            mSlideLayoutParams.topMargin = ResolutionUtils.dip2Px(50f);

            mSeeMoreLayout.setLayoutParams(mSlideLayoutParams);
            mSpaceShadowView.setVisibility(GONE);
        }
    }

    /**
     * 初始化回弹、更多按钮、侧滑和列表滚动的监听
     */
    private void initListener() {
        mHorizOverScrollEffect.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                // Only bounce toward the list's end counts: negative offsets in left-to-right
                // layouts, positive ones in right-to-left layouts. The other direction returns
                // early.
                if (offset > 0 && !LanguageUtils.isRtl()) {
                    return;
                }
                if (offset < 0 && LanguageUtils.isRtl()) {
                    return;
                }
                if (mDrawerLayout == null && mDrawerView == null) {
                    return;
                }
                // Ignored while the drawer slides or is open, so the bounce-back doesn't move the
                // button or reopen the drawer.
                if (mDraging) {
                    return;
                }
                // The threshold is 60% of the see-more width minus 30dp, also passed to the
                // decorator as its maximum slide. Example: width 200 px and 30dp = 90 px at
                // density 3 give 120 - 90 = 30 px.
                float maxLeftSlideDistance = mSeeMoreLayout.getWidth() * 0.6f - ResolutionUtils.dip2Px(30);
                mHorizOverScrollEffect.setMaxLeftSlideDistance((int) maxLeftSlideDistance);
                // At the threshold it vibrates for 100 ms (any failure is only logged), marks the
                // opening as a slide, opens the drawer and reports. Further updates stop once
                // onDrawerSlide sets mDraging.
                if (Math.abs((int) offset) >= maxLeftSlideDistance) {
                    //震动
                    try {
                        Vibrator vib = (Vibrator) NewGameListLayout.this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vib.vibrate(100);
                    } catch (Exception e) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "initListener ex: %s", e);
                        }
                    }
                    mIsLeftSlidingOpen = true;
                    openImGameDrawer();

                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "sliding_more_show"));
                }
                // In left-to-right layouts a drag offset of -40 with resting margin 10 gives end
                // margin 50, so the see-more view follows the finger. In right-to-left layouts the
                // sign is flipped first to get the same result.
                setSeeMoreViewSize(mSeeMoreViewMarginEnd, LanguageUtils.isRtl() ? -offset : offset);
            }
        });

        // A click opens the drawer without setting mIsLeftSlidingOpen, so the drawer report marks
        // it as a non-slide opening.
        mSeeMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImGameDrawer();

                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "more_game_click")
                        .put("ent_id", "0"));
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float slideOffset) {
                // The flag is set on every slide and cleared only at offset 0 or on close.
                mDraging = true;
                //滑动侧滑layout时更多按钮跟随，背景变暗；
                setSeeMoreViewSize(mSeeMoreViewMarginEnd, -view.getWidth() * slideOffset);
                setShadowAlpha(slideOffset);
                if (slideOffset == 0) {
                    mDraging = false;
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                // The report runs before the flag is cleared, so its more_show_type reflects how
                // this opening happened. Later reports on drawer scroll send "2".
                mDraging = true;
                reportDrawerGameListEvent();
                // Requires mDrawerAdapter, which setDrawerGameList creates before the drawer can
                // show items.
                mDrawerAdapter.setDrawerOpenWay(mIsLeftSlidingOpen);
                mIsLeftSlidingOpen = false;
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                mDraging = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Edge drags are reported once until the drawer returns to idle; the settling
                // state leaves the flag unchanged.
                switch (newState) {
                    case DrawerLayout.STATE_IDLE:
                        mIsDrawLayoutStateDraging = false;
                        break;
                    case DrawerLayout.STATE_DRAGGING:
                        if (!mIsDrawLayoutStateDraging) {
                            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "right_sliding"));
                        }
                        mIsDrawLayoutStateDraging = true;
                        break;
                }
            }
        });

        // On idle the see-more background goes back to static and the visible items are reported;
        // dragging switches to the sliding background and reports once per drag. Settling is
        // ignored, so the flag survives a fling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        setSeeMoreBg(R.drawable.ico_im_sidebar_static);
                        mIsMainListStateDraging = false;
                        reportGameListEvent();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        setSeeMoreBg(R.drawable.ico_im_sidebar_sliding);
                        if (!mIsMainListStateDraging) {
                            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799").put("function_id", "list_sliding"));
                        }
                        mIsMainListStateDraging = true;
                        break;
                }
            }
        });
        // Drawer grid items are reported only when its scrolling settles, and are deduplicated by
        // range in reportDrawerGameListEvent.
        mImDrawerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        reportDrawerGameListEvent();
                        break;
                }
            }
        });
    }


    /**
     * 打开侧滑Drawer
     */
    private void openImGameDrawer() {
        // Opens with animation; it does nothing before initNewGameListLayout has stored the drawer
        // views.
        if (mDrawerLayout != null && mDrawerView != null) {
            mDrawerLayout.openDrawer(mDrawerView, true);
        }
    }

    /**
     * Sets the end margin to defaultValue - offset, truncated to int; before API 17 rightMargin is
     * used instead.
     */
    private void setSeeMoreViewSize(int defaultValue, float offset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSlideLayoutParams.setMarginEnd((int) (defaultValue - offset));
        } else {
            mSlideLayoutParams.rightMargin = (int) (defaultValue - offset);
        }
        mSeeMoreLayout.setLayoutParams(mSlideLayoutParams);
    }

    private void setSeeMoreBg(@DrawableRes int resId) {
        // Guards against calls before initNewGameListLayout; the scroll listener that calls it is
        // attached only after the view is stored.
        if (mSeeMoreLayout == null) {
            return;
        }
        mSeeMoreLayout.setBackgroundResource(resId);
    }

    private void setShadowAlpha(float alpha) {
        mShadowView.setAlpha(alpha);
    }

    /**
     * 关闭侧滑
     *
     * @return boolean
     */
    public boolean canCloseImGameDrawer() {
        // Back handling: returns true when it consumed the action, first by dismissing a showing
        // guide and otherwise by closing an open drawer; false lets the caller go on.
        if (mImSlidingAnimatorGuide != null && mImSlidingAnimatorGuide.getIsNewGuideShowing()) {
            //如果新版动画引导正在展示，则删除动画引导；
            mImSlidingAnimatorGuide.removeGuideAndStopAnim();
            return true;
        }
        // The guide branch above returns first, so a back press while the guide shows leaves the
        // drawer as it is.
        if (mDrawerLayout != null && mDrawerView != null && mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawer(mDrawerView, true);
            return true;
        }
        return false;
    }

    //引导Guide动画，只展示一次
    private void initGuideAnimate() {
        // A persistent settings flag limits the guide to one showing per install; it is set right
        // after the guide is created, even if the guide is dismissed early.
        boolean isAnimateGuideShow = SettingFlags.getBoolean("key_im_guide_animate_show", false);
        if (isAnimateGuideShow) {
            return;
        }

        if (mImSlidingAnimatorGuide == null) {
            mImSlidingAnimatorGuide = new ImSlidingAnimatorGuide(mRootView);
        }
        // While a guide exists, the first touch on the drawer layout removes it, nulls the field
        // and consumes the touch; after that the listener returns false and touches pass through.
        mDrawerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断 mImSlidingAnimatorGuide 是否正在显示，正在显示情况下，拦截touch事件，消费掉;
                if (mImSlidingAnimatorGuide != null) {
                    mImSlidingAnimatorGuide.removeGuideAndStopAnim();
                    mImSlidingAnimatorGuide = null;
                    return true;
                }
                return false;
            }
        });

        // Created after initDrawerRV, so the guide can refer to a drawer grid that already has its
        // adapter and data.
        mImSlidingAnimatorGuide.createGuideLayout(this.mDrawerLayout, this.mDrawerView,
                this.mImDrawerRecyclerView, this.mSeeMoreLayout, this.mSeeMoreViewMarginEnd);
        SettingFlags.setBoolean("key_im_guide_animate_show", true);
    }


    /**
     * The listener is stored before processFocusState, so the adapter created in initMainRv gets
     * it through setGameInviteListener.
     */
    public void setGameList(List<GameInfo> datas, String multiModeId, IGameInviteListener listener) {
        this.mListener = listener;
        processFocusState(datas);
    }

    /**
     * Builds or refreshes the drawer grid first, then tries the one-time guide.
     */
    public void setDrawerGameList(List<GameInfo> datas) {
        initDrawerRV(datas);
        initGuideAnimate();
    }

    /**
     * 游戏开始下载
     *
     * @param gameInfo GameInfo
     */
    public void startDownloadGame(GameInfo gameInfo) {
        // Forwarded to each adapter that exists, since a game can appear in both the main list and
        // the drawer; the three methods below follow the same pattern.
        if (mMainAdapter != null) {
            mMainAdapter.startDownloadGame(gameInfo);
        }
        if (mDrawerAdapter != null) {
            mDrawerAdapter.startDownloadGame(gameInfo);
        }
    }

    public void gameDownloadFailed(BasicGameInfo gameInfo) {
        if (mMainAdapter != null) {
            mMainAdapter.gameDownloadFailed(gameInfo);
        }
        if (mDrawerAdapter != null) {
            mDrawerAdapter.gameDownloadFailed(gameInfo);
        }
    }

    /**
     * 游戏下载成功，通知主页面和抽屉页面，刷新item
     * @param gameInfo
     */
    public void gameDownloadSucceed(GameInfo gameInfo) {
        if (mMainAdapter != null) {
            mMainAdapter.gameDownloadSucceed(gameInfo);
        }
        if (mDrawerAdapter != null) {
            mDrawerAdapter.gameDownloadSucceed(gameInfo);
        }
    }

    public void setSendingInviteState(String gid, boolean isSending) {
        if (mMainAdapter != null) {
            mMainAdapter.setSendingInviteState(gid, isSending);
        }
        if (mDrawerAdapter != null) {
            mDrawerAdapter.setSendingInviteState(gid, isSending);
        }
    }

    //isAnim 为 true 时播放进场动画
    public void show(final boolean isAnim) {
        // Animated entry hides the spacer while running; at the end the spacer follows focus
        // style, see-more appears and the drawer unlocks. The non-animated path only sets
        // visibility.
        if (isAnim) {
            this.setVisibility(View.VISIBLE);
            Animation enterAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_list_layout_enter_anim);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            enterAnim.setInterpolator(decelerateInterpolator);
            this.startAnimation(enterAnim);

            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSpaceShadowView.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restores the spacer per style, matching showFocusCard: hidden in focus
                    // style, shown otherwise.
                    mSpaceShadowView.setVisibility(mIsFocusStyle ? GONE : VISIBLE);
                    mSeeMoreLayout.setVisibility(VISIBLE);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void hide(final boolean isAnim) {
        // Animated exit locks the drawer closed at the start, so it can't be opened while the card
        // leaves; the non-animated path only hides the card.
        if (isAnim) {
            Animation exitAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_list_layout_exit_anim);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            exitAnim.setInterpolator(decelerateInterpolator);

            this.startAnimation(exitAnim);
            exitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSpaceShadowView.setVisibility(GONE);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the card and see-more view are gone and the spacer shows, the
                    // reverse of the enter animation's end.
                    setVisibility(View.GONE);
                    mSeeMoreLayout.setVisibility(GONE);
                    mSpaceShadowView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            this.setVisibility(View.GONE);
        }
    }


    /**
     * Pushes the stored listener to whichever adapters exist; initMainRv calls it right after
     * creating the main adapter.
     */
    private void setGameInviteListener() {
        if (mMainAdapter != null) {
            mMainAdapter.setGameInviteListener(mListener);
        }
        if (mDrawerAdapter != null) {
            mDrawerAdapter.setGameInviteListener(mListener);
        }
    }

    /**
     * 上报item展示数据
     */
    private void reportGameListEvent() {
        // Reports the main list's visible games when the range differs from the last one reported.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            // With no laid-out items both positions are -1 and the loop below adds nothing.
            int lastItemPosition = linearManager.findLastVisibleItemPosition();
            int firstItemPosition = linearManager.findFirstVisibleItemPosition();
            if (mMainData == null) {
                return;
            }
            if (firstItemPosition > lastItemPosition) return;
            // Deduplicates: the same range as the last report is not sent again, for example an
            // idle after a tiny drag.
            if (firstItemPosition == oldFirstViisible && lastItemPosition == oldLastViisible) {
                return;
            }

            List<String> gidList = new ArrayList<>();
            List<String> gTypeList = new ArrayList<>();

            // Only items inside the visible range are used. An index below the focus count is
            // tagged "1", others "2".
            for (int i = 0; i < mMainData.size(); i++) {
                if (i < firstItemPosition || i > lastItemPosition) {
                    continue;
                }
                GameInfo gameInfo = mMainData.get(i);
                if (gameInfo != null) {
                    gidList.add(gameInfo.getGid());
                    int focusCount = mFocusGameList == null ? 0 : mFocusGameList.size();
                    gTypeList.add(i < focusCount ? "1" : "2");
                }
            }

            if (gidList.size() != gTypeList.size()) {
                return;
            }

            // Each entry is gid:type:position:1:token with a 1-based position and a URL-encoded
            // token, joined by '#'; the whole string is encoded again when sent. Example: first
            // visible 2 with g3 and g4 and no focus gives g3:2:3:1:tok#g4:2:4:1:tok.
            StringBuilder gidSB = new StringBuilder();
            int position = 0;
            for (int i = 0; i < gidList.size(); i++) {
                position = firstItemPosition + i + 1;
                if (i == gidList.size() - 1) {
                    gidSB.append(gidList.get(i) + ":" + gTypeList.get(i) + ":" + (position) + ":" + "1");
                    gidSB.append(":");
                    gidSB.append(urlEncoderContent(ImRecommendGameInfoManager.INSTANCE.getToken(mTargetUid)));
                } else {
                    gidSB.append(gidList.get(i) + ":" + gTypeList.get(i) + ":" + (position) + ":" + "1");
                    gidSB.append(":");
                    gidSB.append(urlEncoderContent(ImRecommendGameInfoManager.INSTANCE.getToken(mTargetUid)));
                    gidSB.append("#");
                }
            }
            // The range is stored only when an event is sent, so early returns above leave the
            // last reported range in place.
            oldFirstViisible = firstItemPosition;
            oldLastViisible = lastItemPosition;
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", "list_game_show")
                    .put("gid_type", urlEncoderContent(gidSB.toString()))
                    .put("act_uid", getTargetUid()));

        }
    }

    /**
     * Matches by the gid field rather than object identity; false when the focus list is null or
     * empty or the argument is null.
     */
    public boolean isFocusGame(GameInfo gameInfo) {
        boolean isFocusGame = false;
        if (mFocusGameList != null && mFocusGameList.size() > 0 && gameInfo != null) {
            for (GameInfo gameInfoTemp : mFocusGameList) {
                if (gameInfoTemp != null && gameInfoTemp.gid != null && gameInfoTemp.gid.equals(gameInfo.gid)) {
                    isFocusGame = true;
                    break;
                }
            }
        }
        return isFocusGame;
    }

    /**
     * Drawer counterpart of reportGameListEvent with its own stored range; it also sends a plain
     * '#'-joined gid list and the opening method.
     */
    private void reportDrawerGameListEvent() {
        RecyclerView.LayoutManager layoutManager = mImDrawerRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            int lastItemPosition = gridManager.findLastVisibleItemPosition();
            int firstItemPosition = gridManager.findFirstVisibleItemPosition();
            if (mDrawerData == null) {
                return;
            }
            if (firstItemPosition > lastItemPosition) return;
            if (firstItemPosition == oldDrawerFirstViisible && lastItemPosition == oldDrawerLastViisible) {
                return;
            }

            List<String> gidList = new ArrayList<>();
            List<String> gTypeList = new ArrayList<>();

            // The type tag compares drawer indices with the main list's focus count, so with three
            // focus games the drawer's first three visible positions are tagged "1".
            for (int i = 0; i < mDrawerData.size(); i++) {
                if (i < firstItemPosition || i > lastItemPosition) {
                    continue;
                }
                GameInfo gameInfo = mDrawerData.get(i);
                if (gameInfo != null) {
                    gidList.add(gameInfo.getGid());
                    int focusCount = mFocusGameList == null ? 0 : mFocusGameList.size();
                    gTypeList.add(i < focusCount ? "1" : "2");
                }
            }

            if (gidList.size() != gTypeList.size()) {
                return;
            }

            StringBuilder gidSB = new StringBuilder();
            // gidSB collects raw gids joined by '#'; gidTypeSB collects gid:type:row:column:token
            // entries joined by '#'.
            StringBuilder gidTypeSB = new StringBuilder();
            //rowId 为行号，columnId 为列号（1 或 2）
            int rowId = 0;
            int columnId = 0;
            for (int i = 0; i < gidList.size(); i++) {
                // rowId is the grid row of the item (two per row), and the column alternates
                // 1, 2 from the first visible item. With first visible 0, indexes 0, 1, 2 give
                // 1:1, 1:2 and 2:1; with first visible 4 they give 3:1, 3:2 and 4:1.
                rowId = (firstItemPosition + i) / 2 + 1;
                if (i % 2 == 0) {
                    columnId = 1;
                } else {
                    columnId = 2;
                }
                if (i == gidList.size() - 1) {
                    gidSB.append(gidList.get(i));
                    gidTypeSB.append(gidList.get(i));
                    gidTypeSB.append(":");
                    gidTypeSB.append(gTypeList.get(i));
                    gidTypeSB.append(":");
                    gidTypeSB.append(rowId);
                    gidTypeSB.append(":");
                    gidTypeSB.append(columnId);
                    gidTypeSB.append(":");
                    gidTypeSB.append(urlEncoderContent(ImRecommendGameInfoManager.INSTANCE.getToken(mTargetUid)));
                } else {
                    gidSB.append(gidList.get(i));
                    gidSB.append("#");
                    gidTypeSB.append(gidList.get(i));
                    gidTypeSB.append(":");
                    gidTypeSB.append(gTypeList.get(i));
                    gidTypeSB.append(":");
                    gidTypeSB.append(rowId);
                    gidTypeSB.append(":");
                    gidTypeSB.append(columnId);
                    gidTypeSB.append(":");
                    gidTypeSB.append(urlEncoderContent(ImRecommendGameInfoManager.INSTANCE.getToken(mTargetUid)));
                    gidTypeSB.append("#");
                }
            }
            // Stored only when an event is sent, like the main list's range.
            oldDrawerFirstViisible = firstItemPosition;
            oldDrawerLastViisible = lastItemPosition;
            // more_show_type is "1" only in the report made in onDrawerOpened after a slide
            // opening, before the flag is cleared.
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023799")
                    .put("function_id", "sliding_game_show")
                    .put("gid", gidSB.toString())
                    .put("gid_type", urlEncoderContent(gidTypeSB.toString()))
                    .put("more_show_type", mIsLeftSlidingOpen ? "1" : "2")
                    .put("act_uid", getTargetUid())
            );
        }
    }


    /**
     * Formats the stored uid as a decimal string for report parameters.
     */
    private String getTargetUid() {
        try {
            return String.valueOf(mTargetUid);
        } catch (Exception e) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "getTargetUid exception=%s", e);
            }
        }
        return "";
    }

    private static String urlEncoderContent(String param) {
        // Null or empty input yields the literal "null", so report fields are never blank.
        if (StringUtils.isEmpty(param)) {
            return "null";
        }
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "urlEncoderContent e=%s", e.toString());
            }
        }
        // If encoding throws, the input is returned unencoded.
        return param;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the main adapter stop its animators bound to the list before the view detaches.
        if (mMainAdapter != null) {
            mMainAdapter.clearAnimator(mRecyclerView);
        }
        super.onDetachedFromWindow();
    }
}
