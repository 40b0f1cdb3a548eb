/*
 * Runs the messages tab: it builds the chat session page and its four view models on first use and
 * relays window attach, detach, show and hide to them. It also opens a secondary list window for
 * stranger, game-public or official-account entrance items and announces enter and exit of those
 * windows through the global notification center. Each time the tab opens it does the following:
 * it requests location permission, fetches a square post notice when the AB test allows, pulls new
 * messages, and once per controller prunes stored official-account messages. Other modules reach
 * this controller through a synchronous message.
 */
package com.yy.im.controller;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IDBService;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.im.ContactUtils;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.IMsgReceiveService;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.ITitleBarListener;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.im.interfaces.OnItemDataClickListener;
import com.yy.im.interfaces.OnItemDataLongClickListener;
import com.yy.im.model.ChatSession;
import com.yy.im.model.GamePublicChatSession;
import com.yy.im.model.GamePublicEntranceSession;
import com.yy.im.model.OfficialAccountChatSession;
import com.yy.im.model.OfficialAccountEntranceSession;
import com.yy.im.model.PublicChatSession;
import com.yy.im.model.SingleChatSession;
import com.yy.im.model.StrangerEntranceSession;
import com.yy.im.model.WhoHasSeenMeSession;
import com.yy.im.module.room.callback.IChatSessionPageCallback;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.report.ChatSessionEventReporter;
import com.yy.im.ui.window.ChatSessionPage;
import com.yy.im.ui.window.GamePublicSessionWindow;
import com.yy.im.ui.window.StrangerSessionWindow;
import com.yy.im.viewmodel.BizViewModel;
import com.yy.im.viewmodel.ChannelGroupRecommendViewModel;
import com.yy.im.viewmodel.ChatSessionViewModel;
import com.yy.im.viewmodel.CrawlerGroupModel;
import com.yy.im.viewmodel.SuggestedFriendViewModel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.msg.PullType;

import java.util.List;

import net.ihago.bbs.srv.mgr.GetNewPostsNoticeReq;
import net.ihago.bbs.srv.mgr.GetNewPostsNoticeRes;

/**
 * @description: 消息tab管理
 */
public class ChatSessionController extends DefaultWindowController implements
        OnItemDataClickListener<ChatSession>, OnItemDataLongClickListener<ChatSession>,
        IChatSessionPageCallback, IChatSessionController {

    public static final String TAG = "ChatSessionController";
    /**
     * Built lazily by the init helpers, so each view model field stays null until initVm runs from
     * attach, show or page creation; every caller null-checks before use.
     */
    private SuggestedFriendViewModel mSuggestedFriendViewModel;
    private ChannelGroupRecommendViewModel mChannelGroupRecommendViewModel;
    private ChatSessionViewModel mViewModel;
    private ChatSessionPage mChatPage;
    private CrawlerGroupModel mCrawlerGroupModel;

    /**
     * Secondary windows are created on the first click of the matching entrance item and cleared
     * in onWindowDetach, so a later click builds a fresh window.
     */
    private StrangerSessionWindow mStrangerWindow;
    private GamePublicSessionWindow mGamePublicSessionWindow;
    /**
     * Shares the GamePublicSessionWindow class with the game public list but is fed the
     * official-account session data instead.
     */
    private GamePublicSessionWindow mOfficialAccountWindow;

    /**
     * Starts true and is cleared after the first prune in pullOfficeMsg, so the stored-message
     * check runs at most once per controller instance.
     */
    private boolean isCheckOfficeMsg = true;

    public ChatSessionController(Environment env) {
        super(env);
        // The handlers in notify for these three ids all skip work while the page has not been
        // created yet.
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_CHAT_SESSION_PAGE_SHOW_LOADING, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
    }

    /**
     * Opening requests location permission before the show sequence runs; closing runs only the
     * hide sequence.
     */
    public void onChatSessionChanged(boolean open) {
        if (open) {
            PermissionHelper.requestLocationPermission(mContext, null, false);
        }
        if (open) {
            onShown();
        } else {
            onHide();
        }
    }

    private void initChatVM() {
        if (mViewModel == null) {
            mViewModel = BizViewModel.getVM(mContext, ChatSessionViewModel.class, getServiceManager(), mDialogLinkManager);
        }
    }

    private void initSuggestVM() {
        if (mSuggestedFriendViewModel == null) {
            mSuggestedFriendViewModel = BizViewModel.getVM(mContext, SuggestedFriendViewModel.class, getServiceManager(), mDialogLinkManager);
        }
    }

    private void initChannelGroupRecommendVM() {
        if (mChannelGroupRecommendViewModel == null) {
            mChannelGroupRecommendViewModel = BizViewModel.getVM(mContext, ChannelGroupRecommendViewModel.class, getServiceManager(), mDialogLinkManager);
        }
    }

    private void initCrawlerGroupVM() {
        if (mCrawlerGroupModel == null) {
            mCrawlerGroupModel = BizViewModel.getVM(mContext, CrawlerGroupModel.class, getServiceManager(), mDialogLinkManager);
        }
    }

    /**
     * The page constructor receives all four view models, so this must run before createChatPage
     * builds the page.
     */
    private void initVm() {
        initChatVM();
        initSuggestVM();
        initChannelGroupRecommendVM();
        initCrawlerGroupVM();
    }

    @Override
    public void notify(Notification notification) {
        // The page may not exist yet when these notifications arrive, so each branch checks it
        // first.
        super.notify(notification);
        if (notification.id == ImNotificationDef.IM_CHAT_SESSION_PAGE_SHOW_LOADING) {
            if (mChatPage != null) {
                mChatPage.showLoading();
            }
        } else if (notification.id == ImNotificationDef.IM_CHAT_SESSION_PAGE_HIDE_LOADING) {
            if (mChatPage != null) {
                mChatPage.hideLoading();
            }
        } else if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            if (mChatPage != null) {
                mChatPage.resetWhenAccountChange();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public Object handleMessageSync(Message msg) {
        // Returns this controller so other modules can reach the page through a synchronous
        // message; any other message id yields null.
        if (msg.what == ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER) {
            return this;
        }
        return null;
    }

    /**
     * Builds the page once and reuses it. It takes the current window's base layer as its
     * container, so a current window must exist when this first runs.
     */
    private void createChatPage() {
        if (mChatPage == null) {
            initVm();
            mChatPage = new ChatSessionPage(mContext, this, mViewModel, mSuggestedFriendViewModel,
                    mChannelGroupRecommendViewModel, mCrawlerGroupModel, this, new ITitleBarListener() {
                @Override
                public void onLeftBtnClick(View v) {
                    sendMessage(ImModuleMsgDef.CLOSE_CHAT_SESSION_PAGE);
                }

                @Override
                public void onRightBtnClick(View v) {
                    // AB group B opens the new add-friends page; any other group, including an
                    // unset one, opens the older page.
                    if (NAB.B.equals(NewABDefine.BBS_ADD_FRIENDS_DISCOVER_PEOPLE.getTest())) {
                        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE);
                    } else {
                        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_ADD_FRIENDS_PAGE);
                    }
                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                            .eventId("20023781")
                            .put("function_id", "add_friend_click"));
                }
            }, this, getCurrentWindow().getBaseLayer());
        }
    }

    /**
     * Only runs in AB group B. It sends an empty request, and on a success code with a non-null
     * notice it passes the notice to the chat view model. The notice is dropped if that view model
     * was never created.
     */
    private void querySquareEntrance() {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "querySquareEntrance AB: %s", NewABDefine.IM_SQUARE_TEST.getTest());
        }
        if (!NAB.B.equals(NewABDefine.IM_SQUARE_TEST.getTest())) {
            return;
        }
        GetNewPostsNoticeReq req = new GetNewPostsNoticeReq.Builder()
                .build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<GetNewPostsNoticeRes>() {
            @Override
            public void onResponse(@NonNull GetNewPostsNoticeRes message, long code, String msg) {
                if (ProtoManager.isSuccessCode(code) && message.notice != null) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "querySquareEntrance onResponse id: %s content: %s  type: %s"
                                , message.notice.topic_id, message.notice.content, message.notice.type);
                    }

                    if (mViewModel != null) {
                        mViewModel.setPostsNotice(message.notice);
                    }
                } else {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "querySquareEntrance onResponse error code: %s msg: %s", code, msg);
                    }
                }
            }

            // Returning false here and in retryWhenError disables retries, so a failed query is
            // simply logged and not repeated until the tab is shown again.
            public boolean retryWhenTimeout(boolean retry) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "querySquareEntrance retryWhenTimeout");
                }
                return false;
            }

            public boolean retryWhenError(boolean retry, String reason, int errCode) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "querySquareEntrance retryWhenError code: %s  msg: %s", errCode, reason);
                }

                return false;
            }
        });
    }

    @Nullable
    @Override
    public ChatSessionPage getChatSessionPage() {
        createChatPage();
        return mChatPage;
    }
    @Override
    public void onAttached() {
        // Attach creates missing view models before forwarding, while detach below only forwards
        // to those that already exist.
        initVm();
        if (mViewModel != null) {
            mViewModel.onWindowAttach();
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.onWindowAttach();
        }
        if (mChannelGroupRecommendViewModel != null) {
            mChannelGroupRecommendViewModel.onWindowAttach();
        }
        if (mCrawlerGroupModel != null) {
            mCrawlerGroupModel.onWindowAttach();
        }
    }

    @Override
    public void onDetached() {
        if (mViewModel != null) {
            mViewModel.onWindowDetach();
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.onWindowDetach();
        }
        if (mChannelGroupRecommendViewModel != null) {
            mChannelGroupRecommendViewModel.onWindowDetach();
        }
        if (mCrawlerGroupModel != null) {
            mCrawlerGroupModel.onWindowDetach();
        }
    }

    public void backShown() {

    }

    /**
     * Order matters: the view models are shown before the page's onShow, and getChatSessionPage
     * builds the page if needed. Only the chat and suggested-friend view models get show and hide;
     * the other two receive just attach and detach. Entry counts are reported last, from the same
     * ImModule figures used on exit.
     */
    private void onShown() {
        initVm();
        if (mViewModel != null) {
            mViewModel.onWindowShow();
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.onWindowShow();
        }
        getChatSessionPage().onShow();
        querySquareEntrance();
        pullOfficeMsg();
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781").put("function_id", "show"));
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        ChatSessionEventReporter.INSTANCE.reportEnterListCount(imModule.getMessageListCount(), imModule.getUnreadMessageCount(), imModule.getUnreadRedCount());
    }

    /**
     * Pulls with the default pull type on every show. The one-time prune and the flag reset happen
     * only when ImService is available, so a missing service leaves the prune pending for a later
     * show.
     */
    private void pullOfficeMsg() {
        ImService imService = getServiceManager().getService(ImService.class);
        if (imService != null) {
            IMsgReceiveService iMessageService = imService.getReceiveMsg();
            iMessageService.pullMsg(PullType.Default.getValue());
            if (isCheckOfficeMsg) {
                checkOldVersionOfficeMsg();
                isCheckOfficeMsg = false;
            }
        }
    }

    /**
     * Loads all stored messages of the current user asynchronously and works on the session whose
     * id is built from the current uid and 10L. In that session, messages of type 8 or 10 that
     * lack report content or a report title are deleted. Any other message there counts as
     * displayable. If none is left, the whole session is removed. Example: one type-8 message with
     * an empty title and one with both fields set leaves the second and keeps the session; with
     * only the first, the session is deleted too.
     */
    private void checkOldVersionOfficeMsg() {
        MyBox<ImMessageDBBean> msgBox = getServiceManager().getService(IDBService.class).boxForCurUser(ImMessageDBBean.class);
        if (msgBox == null) {
            return;
        }
        ImModule kvo = KvoModuleManager.getModule(ImModule.class);        //官方帐号的session id获取统一走这里就行
        String sessionId = Utils.getSessionId(AccountUtil.getUid(), 10L);
        msgBox.getAll(dbList -> {
            if (dbList != null && dbList.size() > 0) {
                if (kvo != null) {
                    boolean existNormalMsg = false; //是否存在可正常弹出的消息。 不弹出的消息是要删除的
                    for (ImMessageDBBean msg : dbList) {
                        if (msg != null && StringUtils.equal(msg.getSessionId(), sessionId)) {
                            if (msg.getMsgType() == 8 || msg.getMsgType() == 10) {
                                if (TextUtils.isEmpty(msg.getReportContent()) || TextUtils.isEmpty(msg.getReportTitle())) {
                                    msgBox.deleteItem(msg);
                                    continue;
                                }
                            }
                            existNormalMsg = true;
                        }
                    }
                    if (!existNormalMsg) {
                        kvo.deleteSession(sessionId);
                    }

                }
            } else {
                // An empty or null list only logs, so the session is not deleted in that case.
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "onLoaded dbList is null");
                }
            }
        });
    }

    private void onHide() {
        if (mViewModel != null) {
            mViewModel.onWindowHide();
        }
        if (mSuggestedFriendViewModel != null) {
            mSuggestedFriendViewModel.onWindowHide();
        }
        if (mChatPage != null) {
            mChatPage.onHide();
        }
        // Resets the global contact-dialog flag whenever the tab is hidden.
        ContactUtils.S_CAN_CONTACT_DIALOG_SHOW = false;
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        ChatSessionEventReporter.INSTANCE.reportExitListCount(imModule.getMessageListCount(), imModule.getUnreadMessageCount(), imModule.getUnreadRedCount());
    }

    @Override
    public void onClickItem(View view, ChatSession data, int position) {
        // The condition groups as (single chat and not stranger) or public chat, so those go to
        // the first event id and stranger single chats go to the second.
        if (data instanceof SingleChatSession || data instanceof PublicChatSession) {
            if (data instanceof SingleChatSession && !data.isStrangerChat() || data instanceof PublicChatSession) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781").put("function_id", "message_click"));
            } else {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023783").put("function_id", "message_click"));
            }
            if (data instanceof SingleChatSession) {
                // The strategy is read through parseStrategyType and the raw getters before it is
                // reset to 0 below, so only the first click after a strategy is set reports it.
                ChatSessionEventReporter.INSTANCE.reportPersonalUnreadClick(data.getUid(), data.getUnReadCounts(), parseStrategyType((SingleChatSession) data));
                HiidoStatis.reportEventNow(HiidoEvent.obtain()
                        .eventId("20023781")
                        .put("function_id", "message_click")
                        .put("message_type", "2")
                        .put("message_uit_amount_unread", String.valueOf(data.getUnReadCounts()))
                        .put("is_include_no_action_strategy", ((SingleChatSession) data).getStrategyType() > 0 ? "1" : "0")
                        .put("new_guide_strategy_type", String.valueOf(((SingleChatSession) data).getNewGuideStrategyType())));
                ((SingleChatSession) data).setStrategyType(0);
            }
        } else if (data instanceof StrangerEntranceSession) {
            MutableLiveData<?> strangerData = KvoModuleManager.getModule(ImModule.class).getStrangerSessions();
            MutableLiveData<List<ChatSession>> strangerLiveData = (MutableLiveData<List<ChatSession>>) strangerData;
            // Each entrance branch calls updateSession for the clicked entrance's own id before
            // opening the list window, passing the module's session LiveData cast to a ChatSession
            // list.
            KvoModuleManager.getModule(ImModule.class).updateSession(data.getSessionId());
            if (mStrangerWindow == null) {
                mStrangerWindow = new StrangerSessionWindow(mContext, this, this, strangerLiveData, this);
            }
            mWindowMgr.pushWindow(mStrangerWindow, true);
            HiidoStatis.reportEventNow(HiidoEvent.obtain()
                    .eventId("20023781")
                    .put("function_id", "message_click")
                    .put("message_type", "9")
                    .put("message_uit_amount_unread", String.valueOf(data.getUnReadCounts()))
                    .put("is_include_no_action_strategy", "0")
            );
        } else if (data instanceof GamePublicChatSession) {
            // Plain game-public and official-account chat items only update their session here;
            // the ChatSession and OfficialAccountChatSession branches open no window from this
            // controller.
            KvoModuleManager.getModule(ImModule.class).updateSession(data.getSessionId());
        } else if (data instanceof GamePublicEntranceSession) {
            MutableLiveData<?> gamePublicData = KvoModuleManager.getModule(ImModule.class).getGamePublicChatSessions();
            MutableLiveData<List<ChatSession>> gamePublicLiveData = (MutableLiveData<List<ChatSession>>) gamePublicData;
            KvoModuleManager.getModule(ImModule.class).updateSession(data.getSessionId());
            if (mGamePublicSessionWindow == null) {
                mGamePublicSessionWindow = new GamePublicSessionWindow(mContext, this, this, gamePublicLiveData, data, this);
            }
            mWindowMgr.pushWindow(mGamePublicSessionWindow, true);
        } else if (data instanceof OfficialAccountChatSession) {
            KvoModuleManager.getModule(ImModule.class).updateSession(data.getSessionId());
        } else if (data instanceof OfficialAccountEntranceSession) {
            MutableLiveData<?> officialData = KvoModuleManager.getModule(ImModule.class).getOfficialAccountChatSessions();
            MutableLiveData<List<ChatSession>> officialLiveData = (MutableLiveData<List<ChatSession>>) officialData;
            KvoModuleManager.getModule(ImModule.class).updateSession(data.getSessionId());
            // The window is created once and stays reused until onWindowDetach clears it.
            if (mOfficialAccountWindow == null) {
                mOfficialAccountWindow = new GamePublicSessionWindow(mContext, this, this, officialLiveData, data, this);
            }
            mWindowMgr.pushWindow(mOfficialAccountWindow, true);
        } else if (data instanceof WhoHasSeenMeSession) {
            HiidoStatis.reportEventNow(HiidoEvent.obtain()
                    .eventId("20023781")
                    .put("function_id", "message_click")
                    .put("message_type", "10")
                    .put("message_uit_amount_unread", String.valueOf(data.getUnReadCounts())));
        }
        // 上报埋点
        ChatSessionEventReporter.INSTANCE.reportMessageAccountClick(data);
    }

    @Override
    public void onLongClickItem(View view, ChatSession data, int position) {

    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        // Each secondary window is matched by identity and its field cleared before the exit
        // notification, so listeners and the next click both see no open window. These exit events
        // pair with the enter events sent in onWindowAttach.
        if (mStrangerWindow != null && (mStrangerWindow == window)) {
            mStrangerWindow = null;
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_EXIT_STRANGER_SESSION));
        }
        if (mGamePublicSessionWindow != null && (mGamePublicSessionWindow == window)) {
            mGamePublicSessionWindow = null;
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_EXIT_GAME_PUBLIC_SESSION));
        }
        if (mOfficialAccountWindow != null && (mOfficialAccountWindow == window)) {
            mOfficialAccountWindow = null;
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_EXIT_OFFICIAL_ACCOUNT_SESSION));
        }
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
        if (window == mStrangerWindow) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ENTER_STRANGER_SESSION));
        } else if (window == mGamePublicSessionWindow) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ENTER_GAME_PUBLIC_SESSION));
        } else if (window == mOfficialAccountWindow) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ENTER_OFFICIAL_ACCOUNT_SESSION));
        }
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        super.onWindowShown(window);
        // ImModule gets onShow only for the game public window, while onWindowHidden below calls
        // onHide for any window this controller hides.
        if (window == mGamePublicSessionWindow) {
            KvoModuleManager.getModule(ImModule.class).onShow();
        }
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        super.onWindowHidden(window);
        KvoModuleManager.getModule(ImModule.class).onHide();
    }

    /**
     * Keeps a positive stored strategy type as it is. Otherwise it maps the new-guide type 1 to 4,
     * 2 to 5 and 3 to 3, and leaves any other value unchanged. Examples: strategy 0 with new-guide
     * 2 gives 5; strategy 2 gives 2 whatever the new-guide value; strategy 0 with new-guide 7
     * gives 0.
     */
    private int parseStrategyType(SingleChatSession chatSession) {
        int strategyType = chatSession.getStrategyType();
        if (strategyType <= 0) {
            switch (chatSession.getNewGuideStrategyType()) {
                case 1:
                    strategyType = 4;
                    break;
                case 2:
                    strategyType = 5;
                    break;
                case 3:
                    strategyType = 3;
                    break;
            }
        }
        return strategyType;
    }
}
