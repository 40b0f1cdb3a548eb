/*
 * Builds and runs the chat-session page: a vertical root holding a hidden title bar, a content
 * column and a loading layout. While attached it observes session state, the suggested-friend list
 * and channel-group recommendations. Every session or friend change goes through onDataChanged,
 * which keeps only the latest state until loading has been hidden, then rebuilds a header
 * container (tips, bind prompt, divider, suggestions, notification prompt, recommendations) above
 * the session list. showLoading shows the spinner and schedules a 2-second fallback hide. Header
 * views are added once, and after that each pass only sets them visible or gone, based on the
 * visibleViews set.
 */
package com.yy.im.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.ui.widget.bar.SimpleTitleBar;
import com.yy.appbase.ui.widget.status.LoadingStatusLayout;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.NotificationsUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.TimeUtils;
import com.yy.hiyo.im.IChatSessionPage;
import com.yy.hiyo.im.base.ITitleBarListener;
import com.yy.hiyo.im.base.SuggestFriendData;
import com.yy.im.R;
import com.yy.im.interfaces.IComponent;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;
import com.yy.im.module.room.callback.IChatSessionPageCallback;
import com.yy.im.ui.component.BindFaceBookHeaderComponent;
import com.yy.im.ui.component.ChannelGroupRecommendComponent;
import com.yy.im.ui.component.ChatSessionListComponent;
import com.yy.im.ui.component.FbTipsComponent;
import com.yy.im.ui.component.SuggestedFriendComponent;
import com.yy.im.utils.RecommendConfigUtil;
import com.yy.im.viewmodel.ChannelGroupRecommendViewModel;
import com.yy.im.viewmodel.ChatSessionViewModel;
import com.yy.im.viewmodel.CrawlerGroupModel;
import com.yy.im.viewmodel.SuggestedFriendViewModel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ihago.room.api.rrec.ImRecomRes;

public class ChatSessionPage extends IChatSessionPage {

    /**
     * Not used by the page itself; it is only passed on to the session list component when that
     * component is created.
     */
    private ViewGroup mBaseLayer;
    /**
     * Latest state that arrived before loading was hidden, together with its friend count.
     * mHideLoadingTask replays it once and then clears both fields.
     */
    private ChatSessionViewModel.SessionDataState mCacheState = null;
    private int mCacheFriendSize;
    /**
     * Rebuilt on every onDataChanged pass. Any view in allViews that is missing from this set is
     * set to GONE by unShowAllViews.
     */
    private Set<View> visibleViews = new HashSet<>();

    private static final String TAG = "ChatSessionPageWindow";
    private ViewGroup mRoot;
    private SimpleTitleBar mTitleBar;
    private YYLinearLayout llContent;
    private LoadingStatusLayout mLoadingStatusLayout;

    private OnItemDataClickListener mSessionClickListener;
    private OnItemDataLongClickListener mLongClickListener;
    private ITitleBarListener mTitleBarListener;
    private IChatSessionPageCallback mCallBacks;
    private ChatSessionViewModel mViewModel;
    private SuggestedFriendViewModel mSuggestedFriendViewModel;
    private ChannelGroupRecommendViewModel mChannelGroupRecommendViewModel;
    private YYLinearLayout mChatHeaderContainer;
    private View mChatdLVDividerView;// 只作一次
    private IComponent mBindContactComponent;
    private IComponent mChatSessionListComponent;
    private FbTipsComponent mFbTipsComponent;
    private IComponent mChannelRecommendComponent;
    private IComponent mSuggestedFriendComponent;

    /**
     * False until the first hide runs. It decides whether onDataChanged caches or renders, and it
     * stops both loading tasks from acting again. Only resetWhenAccountChange sets it back to
     * false.
     */
    private boolean hasHideLoading = false;

    private View notificationSwitchTipView;

    /**
     * Swaps the content column for the loading layout, but only while no hide has happened yet.
     * Once hasHideLoading is true, showing the spinner again is a no-op.
     */
    private Runnable mShowLoadingTask = new Runnable() {
        @Override
        public void run() {
            // Asks the executor to drop any other queued post of this same task.
            YYTaskExecutor.removeRunnableFromMainThread(this);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "mShowLoadingTask execute!!!mLoadingStatusLayout:%s, llContent:%s,hasHideLoading:%b", mLoadingStatusLayout, llContent, hasHideLoading);
            }
            if (mLoadingStatusLayout != null && llContent != null && !hasHideLoading) {
                llContent.setVisibility(GONE);
                mLoadingStatusLayout.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Ends the loading phase at most once. It is triggered either by hideLoading or by the
     * 2-second fallback that showLoading schedules.
     */
    private Runnable mHideLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "mHideLoadingTask execute!!!mLoadingStatusLayout:%s, llContent:%s,hasHideLoading:%b", mLoadingStatusLayout, llContent, hasHideLoading);
            }
            YYTaskExecutor.removeRunnableFromMainThread(this);
            if (mLoadingStatusLayout != null && llContent != null && !hasHideLoading) {
                // The flag must be set before the replay below. Otherwise onDataChanged would see
                // hasHideLoading still false and just put the state back into the cache.
                hasHideLoading = true;
                if (mCacheState != null) {
                    onDataChanged(mCacheState, mCacheFriendSize);
                    mCacheState = null;
                    mCacheFriendSize = 0;
                } else {
                    llContent.setVisibility(VISIBLE);
                }
                mLoadingStatusLayout.setVisibility(GONE);
            }
        }
    };

    /**
     * Pairs the new session state with the current suggested-friend count; a null list counts as
     * 0.
     */
    private Observer<ChatSessionViewModel.SessionDataState> mViewStateObs = new Observer<ChatSessionViewModel.SessionDataState>() {
        @Override
        public void onChanged(@Nullable ChatSessionViewModel.SessionDataState sessionDataState) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info("vanda", "onChanged sessionDataState = " + sessionDataState);
            }
            List<SuggestFriendData> suggestFriendDataList = mSuggestedFriendViewModel.getSuggestedFriendDatas().getValue();
            onDataChanged(sessionDataState, suggestFriendDataList == null ? 0 : suggestFriendDataList.size());
        }
    };

    /**
     * Pairs the new friend list with the current session state. If no state exists yet,
     * onDataChanged returns without doing anything.
     */
    private Observer<List<SuggestFriendData>> mFriendObs = new Observer<List<SuggestFriendData>>() {

        @Override
        public void onChanged(@Nullable List<SuggestFriendData> suggestFriendData) {
            onDataChanged(mViewModel.getSessionDataState().getValue(), suggestFriendData == null ? 0 : suggestFriendData.size());
        }
    };

    /**
     * Null results are ignored. The cast holds because getChannelGroupRecommendComponent only ever
     * builds a ChannelGroupRecommendComponent.
     */
    private Observer<ImRecomRes> mChannelGroupRecommendObs = res -> {
        if (res == null) {
            return;
        }
        ((ChannelGroupRecommendComponent)getChannelGroupRecommendComponent()).setData(res);
    };

    /**
     * Example: at t=0 the spinner shows, and at t=2000ms the hide runs unless hideLoading already
     * did it. In that case the delayed task finds hasHideLoading true and does nothing.
     */
    public void showLoading() {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "showLoading hasHideLoading:%b", hasHideLoading);
        }
        if (!hasHideLoading) {
            YYTaskExecutor.postToMainThread(mShowLoadingTask);
            YYTaskExecutor.postToMainThread(mHideLoadingTask, 2000);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "hideLoading");
        }
        // Posted rather than run directly, so the view changes happen on the main thread.
        YYTaskExecutor.postToMainThread(mHideLoadingTask);
    }

    /**
     * Renders one state into the list header. Example: a non-empty session list, contact
     * permission closed, zero suggestions and the bind prompt not dismissed gives a bind prompt at
     * index 0, then the divider, then the recommendation view at the end.
     */
    private void onDataChanged(@Nullable ChatSessionViewModel.SessionDataState sessionDataState, int size) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onDataChanged state:%s, friendSize:%d, hasHideLoading:%b", sessionDataState, size, hasHideLoading);
        }
        if (sessionDataState == null){
            return;
        }

        // Only the newest state is kept; each earlier one is overwritten.
        if (!hasHideLoading) {
            mCacheState = sessionDataState;
            mCacheFriendSize = size;
            return;
        }

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "update: " + sessionDataState.mContactState + ", "
                + sessionDataState.mSessionState + ", " + sessionDataState.mFbState);
        }
        if (mChatHeaderContainer == null) {
            mChatHeaderContainer = new YYLinearLayout(mRoot.getContext());
            mChatHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        }
        // Each branch below adds the views it wants to keep. unShowAllViews then hides the rest.
        visibleViews.clear();
        //没有聊天消息的时候的UI
        if (ChatSessionViewModel.SESSION_EMPTY == sessionDataState.mSessionState) {
            // isZaloTab is true only when that bind entry is enabled and its state is UNAUTH. It
            // picks style 4 and the matching icon and texts instead of style 3.
            boolean isZaloTab = AccountUtil.isShowZaloBind()
                && sessionDataState.mZaloState == CheckStatus.UNAUTH;
            // Open contact permission or an AUTH state shows the empty-messages style 2. Both
            // branches reuse the same tips component, appended at the end.
            if (sessionDataState.mContactState == ChatSessionViewModel.CONTACT_PERMISSION_OPEN || sessionDataState.mZaloState == CheckStatus.AUTH) {
                getFbTipsComponent().funcStyle(2).icon(R.drawable.icon_message_empty)
                    .iconTopMargin(ResolutionUtils.dip2Px(25f))
                    .tip1TopMargin(ResolutionUtils.dip2Px(20f))
                    .tip2TopMargin(ResolutionUtils.dip2Px(16f))
                    .tips1Text(ResourceUtils.getString(R.string.play_with_friends))
                    .tips2Text(ResourceUtils.getString(R.string.chat_tips3));
                //没有任何数据的时候，显示弹出来
                addAndShow(getFbTipsComponent().getRoot(), -1);
                visibleViews.add(getFbTipsComponent().getRoot());
            } else {
                getFbTipsComponent().funcStyle(isZaloTab ? 4 : 3)
                    .icon(isZaloTab ? R.drawable.zalo_firends : R.drawable.icon_add_contact_friend)
                    .iconTopMargin(ResolutionUtils.dip2Px(35f))
                    .tip1TopMargin(ResolutionUtils.dip2Px(25f))
                    .tip2TopMargin(ResolutionUtils.dip2Px(16f))
                    .tips1Text(ResourceUtils.getString(
                        isZaloTab ? R.string.chat_zalo_tips1 : R.string.chat_contact_tips1))
                    .tips2Text(ResourceUtils.getString(
                        isZaloTab ? R.string.chat_zalo_tips2 : R.string.chat_contact_tips2));
                addAndShow(getFbTipsComponent().getRoot(), -1);
                visibleViews.add(getFbTipsComponent().getRoot());
            }
        } else {
            // The bind prompt needs zero suggestions and closed contact permission. A null holder
            // or null value counts as not dismissed.
            if (size == 0 && ChatSessionViewModel.CONTACT_PERMISSION_CLOSED == sessionDataState.mContactState ) {
                boolean isCheck = mViewModel.mClickCloseBindFb != null
                    && mViewModel.mClickCloseBindFb.get() != null && mViewModel.mClickCloseBindFb.get();
                if (!isCheck) {
                    addAndShow(getBindContactView().getRoot(), 0);
                    visibleViews.add(getBindContactView().getRoot());
                }
            }

            // 只显示一次
            if (mChatdLVDividerView == null) {
                // Inflated with no parent, so layout params from the layout's root are not
                // applied.
                mChatdLVDividerView = LayoutInflater.from(mRoot.getContext())
                    .inflate(R.layout.layout_chat_lv_divider, null);
            }
            addAndShow(mChatdLVDividerView, -1);
            visibleViews.add(mChatdLVDividerView);
        }

        // Index 0 only matters on the first insertion, since addAndShow skips re-adding a view
        // that already has a parent.
        if (size > 0) {
            addAndShow(getSuggestedFriendView().getRoot(), 0);
            visibleViews.add(getSuggestedFriendView().getRoot());
        }

        // Runs before unShowAllViews, so a prompt that is no longer wanted is left out of
        // visibleViews and gets hidden.
        checkShowNotificationSwitchTipView();

        View channelComponent = getChannelGroupRecommendComponent().getRoot();
        // addToHeader does not record the view in allViews or visibleViews, so unShowAllViews
        // never hides it. Each pass moves it back to the end.
        addToHeader(channelComponent, -1);

        unShowAllViews();
        ListView mListView = ((ChatSessionListComponent) getChatSessionView()).getPullToRefreshListView().getRefreshableView();
        // Removing first prevents the same header from being added to the ListView twice across
        // passes.
        mListView.removeHeaderView(mChatHeaderContainer);
        mListView.addHeaderView(mChatHeaderContainer);
        // The session list is attached to llContent only on the first pass.
        if (getChatSessionView().getRoot().getParent() == null) {
            llContent.addView(getChatSessionView().getRoot());
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "llContent setVisibility hasHideLoading:%b, size:%d", hasHideLoading, llContent.getChildCount());
        }
        // hasHideLoading is always true here because of the early return above, so the content
        // column ends up visible.
        llContent.setVisibility(hasHideLoading ? VISIBLE : GONE);
    }

    /**
     * 后续展示在im界面中
     * 1、通知权限被关闭的用户
     * 2、展示引导弹窗一次后消失，1天后才展示
     */
    private void checkShowNotificationSwitchTipView() {
        // 通知权限开启的用户 不需要展示弹窗
        if (NotificationsUtils.isNotificationEnabled(getContext())) {
            // The prompt needs disabled notifications, at least one unread message across all
            // sessions, and no dismissal within the last day.
            return;
        }

        // 当前页面没有未读消息的，不需要展示弹窗
        int unReadCount = 0;
        List<ChatSession> dataList = mViewModel.getChatSessionList().getValue();
        if (FP.empty(dataList)) {
            return;
        }
        for (ChatSession chatSession : dataList) {
            unReadCount += chatSession.getUnReadCounts();
        }
        if (unReadCount == 0) {
            return;
        }

        // 1天后才展示
        long disappearTime = SettingFlags.getLongValue("tip_im_pop_disappear_time", -1);
        // -1 means the prompt was never dismissed. Example: dismissed at time T, a check at T+23h
        // returns here, while a check at T+25h shows the prompt.
        if (disappearTime != -1 && System.currentTimeMillis() - disappearTime < TimeUtils.DAYS.toMillis(1)) {
            return;
        }

        showNotificationPrTipView();
    }

    // 展示开启通知权限的引导弹窗
    private void showNotificationPrTipView() {
        // Inflated against llContent only to get its layout params; attachToRoot is false, and the
        // view actually goes into the header container.
        if (notificationSwitchTipView == null) {
            notificationSwitchTipView = LayoutInflater.from(getContext()).inflate(
                R.layout.im_notification_permission_tip_layout, llContent, false);
        }

        // Detaching first makes addAndShow insert it again at index 0, so the prompt is placed at
        // the top of the header each time it is shown. It also re-enters allViews.
        if (notificationSwitchTipView.getParent() != null) {
            ((ViewGroup) notificationSwitchTipView.getParent()).removeView(notificationSwitchTipView);
        }

        addAndShow(notificationSwitchTipView, 0);
        notificationSwitchTipView.setVisibility(VISIBLE);
        visibleViews.add(notificationSwitchTipView);

        // Listeners are reset on every show. Both buttons dismiss the prompt and report a click
        // event; this one also opens the system notification settings.
        notificationSwitchTipView.findViewById(R.id.iv_open).setOnClickListener((view) -> {
            NotificationsUtils.openNotificationSetting(getContext());
            disappearNotificationPrTipsView();
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20025571")
                .put("function_id", "notification_pr_dialog_click")
                .put("location", String.valueOf(5)));
        });

        notificationSwitchTipView.findViewById(R.id.iv_close).setOnClickListener((view) -> {
            disappearNotificationPrTipsView();
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20025571")
                .put("function_id", "notification_pr_dialog_close")
                .put("location", String.valueOf(5)));
        });

        // One show event is reported each time the prompt is shown, with the same event id and
        // location value as the click events.
        HiidoStatis.reportEvent(HiidoEvent.obtain()
            .eventId("20025571")
            .put("function_id", "notification_pr_dialog_show")
            .put("location", String.valueOf(5)));
    }

    // 隐藏notification的弹窗，并且记录时间
    private void disappearNotificationPrTipsView() {
        // The stored time starts the one-day wait checked in checkShowNotificationSwitchTipView.
        // Removing the view from visibleViews keeps the current pass from showing it again.
        SettingFlags.setLongValue("tip_im_pop_disappear_time", System.currentTimeMillis());
        notificationSwitchTipView.setVisibility(GONE);
        visibleViews.remove(notificationSwitchTipView);
    }

    /**
     * Removes and re-adds the view, so each call moves it to the given index; -1 means append.
     */
    private void addToHeader(View view, int index) {
        if (view != null && mChatHeaderContainer != null) {
            if (view.getParent() != null) {
                mChatHeaderContainer.removeView(view);
            }
            mChatHeaderContainer.addView(view, index);
        }
    }

    private void removeFromHeader(View view) {
        if (view != null && mChatHeaderContainer != null) {
            // Removes the view only when the header container is its parent.
            if (view.getParent() == mChatHeaderContainer) {
                mChatHeaderContainer.removeView(view);
            }
        }
    }

    /**
     * Every view ever inserted by addAndShow. It is never cleared, so unShowAllViews can hide
     * views from earlier passes.
     */
    private Set<View> allViews = new HashSet<>();

    /**
     * A view that already has a parent is only made visible: its position and allViews entry stay
     * as they were.
     */
    private void addAndShow(View view, int index) {
        if (view != null && mChatHeaderContainer != null) {
            if (view.getParent() == null) {
                mChatHeaderContainer.addView(view, index);
                //只有第一次的时候才会添加
                allViews.add(view);
            }
            view.setVisibility(VISIBLE);
        }

    }

    /**
     * 去掉多余的View
     */
    private void unShowAllViews() {
        // Anything added in an earlier pass but not chosen in this one is set to GONE rather than
        // removed.
        for (View tmpView : allViews) {
            if (tmpView != null && !visibleViews.contains(tmpView)) {
                tmpView.setVisibility(GONE);
            }
        }
    }

    /**
     * Set to true in onShow and false in onHide, and given to the session list component as its
     * page callback.
     */
    private MutableLiveData<Boolean> mPageState = new MutableLiveData<>();

    public ChatSessionPage(Context context, IChatSessionPageCallback callBacks,
                           ChatSessionViewModel chatSessionViewModel,
                           SuggestedFriendViewModel suggestedFriendViewModel,
                           ChannelGroupRecommendViewModel channelGroupRecommendViewModel,
                           CrawlerGroupModel crawlerGroupModel,
                           OnItemDataClickListener pageItemClickListener, ITitleBarListener pageTitleClickListener,
                           OnItemDataLongClickListener longClickListener, ViewGroup baseLayer) {
        // Only stores dependencies and builds the static layout. Each content component is created
        // lazily on first use.
        super(context);
        this.mBaseLayer = baseLayer;
        this.mCallBacks = callBacks;
        this.mViewModel = chatSessionViewModel;
        this.mSuggestedFriendViewModel = suggestedFriendViewModel;
        this.mChannelGroupRecommendViewModel = channelGroupRecommendViewModel;
        this.mSessionClickListener = pageItemClickListener;
        this.mLongClickListener = longClickListener;
        this.mTitleBarListener = pageTitleClickListener;
        createView();
    }

    /**
     * 创建View
     * <p>
     * rootView：YYLinearLayout
     * mTitleBar：SimpleTitleBar
     * llContent：YYLinearLayout
     * mLoadingStatusLayout：LoadingStatusLayout
     */
    private void createView() {
        ViewGroup.LayoutParams params;
        YYLinearLayout rootView = new YYLinearLayout(getContext());
        mRoot = rootView;
        mTitleBar = new SimpleTitleBar(getContext());
        llContent = new YYLinearLayout(getContext());
        mLoadingStatusLayout = new LoadingStatusLayout(getContext());

        rootView.setOrientation(LinearLayout.VERTICAL);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        //标题栏,不用时隐藏
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimen(R.dimen.chatsession_title_bar));
        mTitleBar.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llContent.setLayoutParams(params);
        llContent.setOrientation(LinearLayout.VERTICAL);
        //内容部分，自适应屏幕

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLoadingStatusLayout.setLayoutParams(params);
        //页面加载Loading,可视化
        mTitleBar.setId(R.id.chat_tb_session);
        // The title bar is built and wired up but stays hidden.
        mTitleBar.setVisibility(View.GONE);
        llContent.setId(R.id.chat_ll_content);
        mLoadingStatusLayout.setId(R.id.chat_status_layout);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        rootView.addView(mTitleBar);
        rootView.addView(llContent);
        rootView.addView(mLoadingStatusLayout);
        addView(rootView);
        mTitleBar.setLeftTitle(ResourceUtils.getString(R.string.chats));
        mTitleBar.setLeftBtn(R.drawable.icon_nav_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both title buttons forward to the listener only when one was supplied.
                if (mTitleBarListener != null) {
                    mTitleBarListener.onLeftBtnClick(v);
                }
            }
        });
        mTitleBar.setRightBtn(R.drawable.icon_add_friend, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTitleBarListener != null) {
                    mTitleBarListener.onRightBtnClick(v);
                }
            }
        });
    }

    /**
     * The bind prompt, tips and session list components take mRoot as their parent argument.
     */
    private IComponent getBindContactView() {
        if (mBindContactComponent == null) {
            mBindContactComponent = new BindFaceBookHeaderComponent(getContext(), mRoot, mViewModel);
        }
        return mBindContactComponent;
    }

    private IComponent getSuggestedFriendView() {
        if (mSuggestedFriendComponent == null) {
            // Uses mChatHeaderContainer as its parent. It is only reached from onDataChanged,
            // after that container has been created.
            mSuggestedFriendComponent = new SuggestedFriendComponent(getContext(), mChatHeaderContainer, mViewModel, mSuggestedFriendViewModel);
        }
        return mSuggestedFriendComponent;
    }

    private IComponent getChatSessionView() {
        if (mChatSessionListComponent == null) {
            mChatSessionListComponent = new ChatSessionListComponent(getContext(), mRoot,
                                                                     mSessionClickListener, mViewModel.getChatSessionList(),
                                                                     mLongClickListener, KvoModuleManager.getModule(ImModule.class).getSessionMsgUIMapper(1), 1,
                                                                     mBaseLayer);
            // The page-state LiveData is attached once, when the list component is first built.
            mChatSessionListComponent.setPageCallback(mPageState);
        }
        return mChatSessionListComponent;
    }

    private FbTipsComponent getFbTipsComponent() {
        if (mFbTipsComponent == null) {
            mFbTipsComponent = new FbTipsComponent(getContext(), mRoot, mViewModel);
        }

        return mFbTipsComponent;
    }

    private IComponent getChannelGroupRecommendComponent() {
        if (mChannelRecommendComponent == null) {
            mChannelRecommendComponent = new ChannelGroupRecommendComponent(mChannelGroupRecommendViewModel, getContext());
        }
        return mChannelRecommendComponent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with onDetachedFromWindow, so observers are registered only while the page is in a
        // window.
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    /**
     * 绑定ChatSessionViewModel,并监听获取最新数据
     */
    public void onAttach() {
        if (mCallBacks != null) {
            mCallBacks.onAttached();
        }
        if (mViewModel != null) {
            // observeForever has no lifecycle owner, so these observers stay until onDetached
            // removes them. Because LiveData delivers an existing value right away, attaching can
            // trigger onDataChanged immediately.
            mViewModel.getSessionDataState().observeForever(mViewStateObs);
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.getSuggestedFriendDatas().observeForever(mFriendObs);
        }
        if (mChannelGroupRecommendViewModel != null) {
            mChannelGroupRecommendViewModel.getRecommendList().observeForever(mChannelGroupRecommendObs);
        }
        // Components that have not been created yet are skipped.
        if (mChatSessionListComponent != null) {
            mChatSessionListComponent.onWindowAttach();
        }
        if (mChannelRecommendComponent != null) {
            mChannelRecommendComponent.onWindowAttach();
        }
    }

    /**
     * 解绑ChatSessionViewModel
     */
    public void onDetached() {
        if (mCallBacks != null) {
            mCallBacks.onDetached();
        }
        if (mViewModel != null) {
            // Resets the bind prompt's dismissed flag, so the prompt can appear again after the
            // next attach.
            mViewModel.mClickCloseBindFb.set(false);
            mViewModel.getSessionDataState().removeObserver(mViewStateObs);
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.getSuggestedFriendDatas().removeObserver(mFriendObs);
        }
        if (mChannelGroupRecommendViewModel != null) {
            mChannelGroupRecommendViewModel.getRecommendList().removeObserver(mChannelGroupRecommendObs);
        }
        if (mChatSessionListComponent != null) {
            mChatSessionListComponent.onWindowDetach();
        }

        if (mChannelRecommendComponent != null) {
            mChannelRecommendComponent.onWindowDetach();
        }
    }

    public void resetWhenAccountChange() {
        // Re-arms loading: the next showLoading shows the spinner again, and onDataChanged goes
        // back to caching until a hide runs.
        hasHideLoading = false;
    }

    public void onWindowShown() {

    }

    public void onWindowHiiden() {

    }

    public void onShow() {
        // The page state is set before the loading and recommendation handling that follow.
        mPageState.setValue(true);
        // Only takes effect before the first hide, or after resetWhenAccountChange.
        showLoading();
        RecommendConfigUtil.INSTANCE.onShow();
        // Hiding applies only when the recommendation component already exists; otherwise nothing
        // is hidden here.
        if (RecommendConfigUtil.INSTANCE.needHideRecommend()) {
            if (mChannelRecommendComponent != null) {
                MLog.debug(TAG, "hide recommend entrance");
                ((ChannelGroupRecommendComponent)mChannelRecommendComponent).hide();
            }
        }
        KvoModuleManager.getModule(ImModule.class).onPageShow();
    }

    public void onHide() {
        // Mirrors onShow: the IM module is told first, then the page state and the recommendation
        // config are updated.
        KvoModuleManager.getModule(ImModule.class).onPageHide();
        mPageState.setValue(false);
        RecommendConfigUtil.INSTANCE.onHide();
    }
}
