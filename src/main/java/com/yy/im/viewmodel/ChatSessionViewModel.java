/*
 * Backs the chat session screen, which shows the session list, a header that prompts linking
 * Facebook, Zalo or contacts, and a foldable list of suggested friends. Once the Kvo environment
 * is ready, normal chat sessions are read from ImModule; expired ones are dropped, stranger
 * entrances go first, and the result is published through LiveData. Four integer LiveData fields
 * (Facebook, session, contact and Zalo state) all feed one MediatorLiveData, and changeState
 * merges them into a SessionDataState snapshot only when a field differs from the last one. On
 * each window show, Kvo bindings are attached to the CheckStatus objects in
 * PlatformPermissionModuleData and the platform states are re-checked; on hide those bindings are
 * removed. Layout click handlers start the binding flows, open pages, and save header-close and
 * suggestion-fold timing in SharedPreferences, while IM_ADD_FRIENDS notifications are turned into
 * follow requests.
 */
package com.yy.im.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.ChatSessionDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.push.tips.PushPermissionTipManager;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.im.ContactUtils;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.IFBService;
import com.yy.hiyo.im.base.OnGetFbFriendWithoutContactCallback;
import com.yy.hiyo.im.base.SuggestFriendData;
import com.yy.hiyo.login.base.IBindThirdPartyAccountCallBack;
import com.yy.hiyo.login.base.stat.ZaloStat;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.blacklist.IBlacklistService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.im.ImModuleData;
import com.yy.im.R;
import com.yy.im.model.ChatSession;
import com.yy.im.model.SearchFriend;
import com.yy.im.model.StrangerEntranceSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

import net.ihago.bbs.srv.mgr.PostsNotice;
import net.ihago.room.srv.follow.EPath;

/**
 * The constructor registers for IM_ADD_FRIENDS, and notify handles that notification in this
 * class.
 */
public class ChatSessionViewModel extends BizViewModel {

    private static final String TAG = "ChatSessionViewModel";

    //Facebook 绑定相关
    public static final int FB_BLOCK = 1;
    public static final int FB_UNBIND = 2;
    public static final int FB_BINDED = 3;
    public static final int FB_EXPIRED = 4;

    //Zalo
    public static final int ZALO_BLOCK = 0;
    public static final int ZALO_UNAUTHORIZED = CheckStatus.UNAUTH;
    public static final int ZALO_AUTHORIZED = CheckStatus.AUTH;

    /**
     * Both fields are null until the first window show, when
     * checkFacebookAuthStatus/checkZaloAuthStatus copy them from PlatformPermissionModuleData.
     * They stay set after hide, and only their Kvo bindings are removed then.
     */
    private CheckStatus mFacebookState = null;
    private CheckStatus mZaloCheckStatus = null;

    /**
     * The Facebook callback is stored in mBindFbCallback and run on the main thread after a
     * successful bind.
     */
    public interface IBindFbCallback {
        void onBindSuccess();
    }
    /**
     * Passed to gotoBindZaloCallback; runs only from the bindZalo success path, never for guests.
     */
    public interface IBindZaloCallback {
        void onBindSuccess();
    }

    /**
     * Runs from goToBindContact only when the contact permission is granted.
     */
    public interface IBindContactCallback {
        void onBindSuccess();
    }

    //session相关
    public static final int LOADING = 0;
    public static final int SESSION_EMPTY = 1;
    public static final int SESSION_NOT_EMPTY = 2;

    //联系人消息
    public static final String PREF_UNREAD = "pref_unread_counts";
    public static long mCurrentChatUid = 0;
    /**
     * Values for mContactState, which starts at 0. That matches neither constant until a
     * permission check has completed.
     */
    public static final int CONTACT_PERMISSION_CLOSED = 1;
    public static final int CONTACT_PERMISSION_OPEN = 2;

    /**
     * SharedPreferences file used by initClickClose and onClickCloseHeader; the two close keys
     * below record when and how often the contact header was closed.
     */
    private static final String CHAT_PREFENCE_NAME = "chats";
    private static final String KEY_SHOW_AUTHORIZATION_DIALOG_SHOW_TIMES = "authorization_show_times";
    private static final String KEY_SHOW_AUTHORIZATION_DIALOG_DATE = "authorization_show_date";
    private static final String KEY_CONNECT_CONTACT_CLOSE_TIMES = "contact_close_times";
    private static final String KEY_CONNECT_CONTACT_CLOSE_TIMEMILLIS = "contact_close_timemillis";

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int. Used for the
     * header-close window and the suggestion-fold delay.
     */
    private static final int DAY_TIMEMILLIS = 24 * 60 * 60 * 1000;

    private IBindFbCallback mBindFbCallback;
    private PostsNotice mPostsNotice;

    /**
     * A plain snapshot of the four state values as they stood when it was built. changeState
     * compares its fields with the live sources to decide whether to emit a new one.
     */
    public static class SessionDataState {

        public int mFbState;
        public int mSessionState;
        public int mContactState;
        public int mZaloState;

        public SessionDataState(int mFbState, int mSessionState, int contactState, int zaloState) {
            this.mFbState = mFbState;
            this.mSessionState = mSessionState;
            this.mContactState = contactState;
            this.mZaloState = zaloState;
        }

        @Override
        public String toString() {
            return "SessionDataState{" +
                    "mFbState=" + mFbState +
                    ", mSessionState=" + mSessionState +
                    ", mContactState=" + mContactState +
                    ", mZaloState=" + mZaloState +
                    "}";
        }
    }

    //最新消息列表
    private final MutableLiveData<List<ChatSession>> mChatSessionList = new MutableLiveData<>();
    private MutableLiveData<List<SearchFriend>> mSuggestedFbFriends = new MutableLiveData<>();
    private MutableLiveData<List<SearchFriend>> mFbFriends = new MutableLiveData<>();

    private MutableLiveData<Integer> mFbState = new MutableLiveData<>();//Facebook的连接状态
    private MutableLiveData<Integer> mSessionState = new MutableLiveData<>();//会话的状态 loading or not empty or empty
    /**
     * Declared as MutableLiveData but created as MediatorLiveData. The code here only sets values
     * on it and adds it as a source of mSessionDataState.
     */
    private MutableLiveData<Integer> mContactState = new MediatorLiveData<>();//通讯录的状态，1: need auth;2:authorized
    private MutableLiveData<Integer> mZaloState = new MediatorLiveData<>();//Zalo的连接状态

    /**
     * Carries the merged snapshot to the UI. It is set by changeState when a source changes and by
     * setPostsNotice unconditionally.
     */
    private MediatorLiveData<SessionDataState> mSessionDataState = new MediatorLiveData<>();//mSessionState:0:loading 1:empty 2:not empty
    /**
     * True hides the contact/bind header. The starting value comes from initClickClose, and
     * onClickCloseHeader sets it true.
     */
    public ObservableField<Boolean> mClickCloseBindFb = new ObservableField<>(false);
    public ObservableBoolean mShowSuggestFriend = new ObservableBoolean(true);

    /**
     * Epoch milliseconds before which the suggested friend list stays folded; 0 means open. It is
     * mirrored in account settings under KEY_NEXT_OPENDATE.
     */
    private long mLastCloseSuggestFriendDate = 0;//推荐好友列表下次展开的时间

    public ObservableField<String> mBindTips = new ObservableField<>(ResourceUtils.getString(R.string.chat_tips2));


    /**
     * Queue executor that updateDBItem submits its database writes to.
     */
    private IQueueTaskExecutor mQueueTaskExecutor = YYTaskExecutor.createAQueueExcuter();//数据库任务队列

    public MutableLiveData<List<ChatSession>> getChatSessionList() {
        return mChatSessionList;
    }

    /**
     * Set true in onWindowShow and false in onWindowHide. onResume re-checks contact permission
     * only while it is true.
     */
    private boolean isShowing = false;

    /**
     * All four source values are set before the mediator sources are attached. changeState and
     * setPostsNotice unbox getValue() of each source, so a null in any of them would throw.
     */
    public ChatSessionViewModel(@NonNull Application application) {
        super(application);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_ADD_FRIENDS, this);
        mFbState.setValue(FB_BLOCK);
        mZaloState.setValue(ZALO_BLOCK);
        mSessionState.setValue(LOADING);
        mContactState.setValue(0);
        // If the Kvo environment is not ready yet, loading the sessions is deferred to the init
        // callback instead of being skipped.
        if (KvoModuleManager.isKvoInitEnved()) {
            getNormalChatSessions();
        } else {
            KvoModuleManager.addInitEnvCallback(new KvoModuleManager.InitEnvCallback() {
                @Override
                public void onInitEnv() {
                    getNormalChatSessions();
                }
            });
        }

        // BINDED triggers a friend fetch, and UNBIND or EXPIRED clear the suggestions. BLOCK and
        // null leave the current suggestions in place. observeForever keeps this active whether or
        // not any UI observes mFbState.
        mFbState.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                if (integer == ChatSessionViewModel.FB_BINDED) {
                    handleFacebookFriendList();
                } else if (integer == ChatSessionViewModel.FB_UNBIND || integer == ChatSessionViewModel.FB_EXPIRED) {
                    mSuggestedFbFriends.setValue(new ArrayList<SearchFriend>());
                }
            }
        });
        // Each source change funnels into changeState. When a value is set that equals the current
        // snapshot, nothing new is emitted.
        mSessionDataState.addSource(mSessionState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                changeState();
            }
        });
        mSessionDataState.addSource(mFbState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                changeState();
            }
        });
        mSessionDataState.addSource(mContactState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                changeState();
            }
        });

        // This Zalo source observer also logs each value at error level before merging.
        mSessionDataState.addSource(mZaloState, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                MLog.error("chatdebug", "mSessionDataState mZaloState = " + integer);
                changeState();
            }
        });
        initClickClose();
        readEmojiData();
    }

    public PostsNotice getPostsNotice() {
        return mPostsNotice;
    }

    /**
     * Emits a new snapshot even when no state changed, so observers redraw with the new notice.
     * All four sources must be non-null here because of the unboxing.
     */
    public void setPostsNotice(PostsNotice mPostsNotice) {
        this.mPostsNotice = mPostsNotice;
        SessionDataState sessionDataState = new SessionDataState(mFbState.getValue(), mSessionState.getValue(), mContactState.getValue(), mZaloState.getValue());
        mSessionDataState.setValue(sessionDataState);
    }

    /**
     * Observes ImModule's session LiveData for the life of the process and rebuilds the list on
     * every change. postValue hands results to the main thread, so the observer can run on any
     * thread. Example: [A expired, B, S stranger entrance, C] becomes [S, B, C]. If several
     * entrances are present, later ones end up ahead of earlier ones. When the module is null,
     * nothing is observed and the state stays LOADING.
     */
    private void getNormalChatSessions() {
        ImModule imModule = KvoModuleManager.getModule(ImModule.class);
        if (imModule != null) {
            imModule.getNormalChatSessions().observeForever(value -> {
                List<?> list = value;
                // The session state is posted before the null check. A null list therefore still
                // yields SESSION_EMPTY but leaves mChatSessionList unchanged.
                mSessionState.postValue(FP.empty(list) ? SESSION_EMPTY : SESSION_NOT_EMPTY);
                if (list != null) {
                    List<ChatSession> chatSessionList = new ArrayList<>();
                    for (Object o : list) {
                        ChatSession chatSession = (ChatSession) o;
                        if (chatSession.isExpired()) {
                            continue;
                        }
                        if (chatSession instanceof StrangerEntranceSession) {
                            chatSessionList.add(0, chatSession);
                        } else {
                            chatSessionList.add(chatSession);
                        }
                    }
                    mChatSessionList.postValue(chatSessionList);
                }
            });
        }

    }

    //读取emoji
    private void readEmojiData(){
        // Runs once per view model construction, from the constructor.
        EmojiManager.INSTANCE.init();
    }

    /**
     * The header starts hidden if it has been closed at least twice, or if the last close was less
     * than a day ago. Example: closeTimes 1, closed 3 hours ago gives hidden; closed 30 hours ago
     * gives shown; closeTimes 2 always gives hidden.
     */
    private void initClickClose() {
        long closeTimemillis = getSharedPreferences().getLong(KEY_CONNECT_CONTACT_CLOSE_TIMEMILLIS, 0);
        int closeTimes = getSharedPreferences().getInt(KEY_CONNECT_CONTACT_CLOSE_TIMES, 0);
        boolean initClosed;
        if (closeTimes >= 2 || closeTimemillis > System.currentTimeMillis() - DAY_TIMEMILLIS) {
            initClosed = true;
        } else {
            initClosed = false;
        }
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "closeTimemillis = " + closeTimemillis + ", closeTimes = " + closeTimes + ", initClosed = " + initClosed);
        }
        mClickCloseBindFb.set(initClosed);
    }

    /**
     * Private "chats" preference file shared by the header-close reads and writes.
     */
    private SharedPreferences getSharedPreferences() {
        return SharedPreferencesUtils.INSTANCE.getSharedPreferences(getApplication(), CHAT_PREFENCE_NAME, Context.MODE_PRIVATE);
    }

    public MutableLiveData<List<SearchFriend>> getFbFriends() {
        return mFbFriends;
    }

    public ObservableBoolean getShowSuggestFriend() {
        return mShowSuggestFriend;
    }

    public MutableLiveData<SessionDataState> getSessionDataState() {
        return mSessionDataState;
    }

    public MutableLiveData<List<SearchFriend>> getmSuggestedFbFriends() {
        return mSuggestedFbFriends;
    }//获取facebook好友列表

    /**
     * 更新通讯录权限状态
     */
    private void resetContactState() {
        if (getAty() == null) {
            return;
        }
        ContactUtils.hasContactPermission(getAty(), new ContactUtils.IContactPermissionCheckCallBack() {
            @Override
            public void onHasContactPermissionCallBack(final boolean hasPermission) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mContactState != null) {
                            mContactState.setValue(hasPermission ? CONTACT_PERMISSION_OPEN : CONTACT_PERMISSION_CLOSED);
                        }
                    }
                });
            }
        });
    }

    /**
     * Layout entry point with no success callback.
     */
    public void gotoBindZalo(View view) {
        gotoBindZaloCallback(view, null);
    }

    /**
     * Guests are sent to guest login through a dispatched message carrying the login type and
     * source. Others start the Zalo bind, where only success is reported (a stat plus the
     * callback), and cancel and error are ignored.
     */
    public void gotoBindZaloCallback(View view, IBindZaloCallback cb) {
        if (AccountUtil.isLoginByGuest()) {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GUEST_LOGIN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_type", 7);
            bundle.putInt("key_login_source", 6);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        } else {

            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            module.bindZalo(new IBindThirdPartyAccountCallBack() {
                @Override
                public void onSuccess() {
                    ZaloStat.statZaloBindGuideSucess();
                    if (cb != null) {
                        cb.onBindSuccess();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int i, Exception e) {

                }
            });

        }
    }

    /**
     * 前往授权通讯录
     */
    public void goToBindContact(View view) {
        // Layout entry point with no success callback.
        goToBindContact(view, null);
    }

    /**
     * 前往授权通讯录
     */
    public void goToBindContact(View view, IBindContactCallback cb ) {
        // The stat report runs after the request is started, whatever its outcome. The view must
        // be non-null for its id lookup. With no activity, the method returns early and nothing is
        // reported. The ent_id comes from the clicked view: tv_func gives "1", tv_bind gives "2",
        // and any other view gives "4".
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "goToBindContact");
        }
        if (getAty() == null) {
            return;
        }
        PermissionHelper.requestContactPermission(getAty(), new IPermissionListener() {
            @Override
            public void onPermissionGranted(@NonNull String[] strings) {
                // postValue is used because the listener's thread is not assumed. A denial leaves
                // mContactState unchanged.
                if (mContactState != null) {
                    mContactState.postValue(CONTACT_PERMISSION_OPEN);
                }
                if (null != cb) {
                    cb.onBindSuccess();
                }
            }

            @Override
            public void onPermissionDenied(@NonNull String[] strings) {

            }
        });

        String entId;
        if (view.getId() == R.id.tv_func) {
            entId = "1";
        } else if (view.getId() == R.id.tv_bind) {
            entId = "2";
        } else {
            entId = "4";
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20024335").put("function_id", "contact_click").put("ent_id", entId));
    }

    /**
     * The NewABDefine test chooses between the new and old add-friend pages; only group B gets the
     * new page.
     */
    public void goToAddNewFriend(View view) {
        if (NAB.B.equals(NewABDefine.BBS_ADD_FRIENDS_DISCOVER_PEOPLE.getTest())) {
            MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE);
        } else {
            MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_ADD_FRIENDS_PAGE);
        }
    }

    /**
     * Stores the current time and increments the close count, so the next initClickClose hides the
     * header for a day after the first close and permanently from the second close on. Example:
     * the count goes 0 to 1 on the first close and 1 to 2 on the second.
     */
    public void onClickCloseHeader(View view) {
        long closeTimemillis = getSharedPreferences().getLong(KEY_CONNECT_CONTACT_CLOSE_TIMEMILLIS, 0);
        int closeTimes = getSharedPreferences().getInt(KEY_CONNECT_CONTACT_CLOSE_TIMES, 0);
        if (!MLog.isLogLevelAboveDebug()) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "closeTimemillis = " + closeTimemillis + ", closeTimes = " + closeTimes);
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_CONNECT_CONTACT_CLOSE_TIMEMILLIS, System.currentTimeMillis());
        editor.putInt(KEY_CONNECT_CONTACT_CLOSE_TIMES, closeTimes + 1);
        editor.apply();
        mClickCloseBindFb.set(true);
    }

    /**
     * A close event is reported only when the list was open before the toggle. After the toggle,
     * the new value is persisted, and recommend_list is reported as "fold" when the list is now
     * shown and "show" when it is now hidden.
     */
    public void onClickSuggestArrow(View view) {
        if (mShowSuggestFriend.get()) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20024335").put("function_id", "suggested_close"));
        }
        mShowSuggestFriend.set(!mShowSuggestFriend.get());
        updateShowSuggestFriendDate(mShowSuggestFriend.get());
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781").put("function_id", "recommend_click").put("recommend_list", mShowSuggestFriend.get() ? "fold" : "show"));
    }

    /**
     * A new snapshot is built only when none exists or a field differs from its source, so
     * repeated equal values cause no extra emissions. Each rebuild also resets mBindTips to
     * chat_contact_tips2. setValue means this must run on the main thread.
     */
    private void changeState() {
        SessionDataState sessionDataState = mSessionDataState.getValue();
        if (null == sessionDataState || sessionDataState.mFbState != mFbState.getValue() || sessionDataState.mSessionState != mSessionState.getValue() || sessionDataState.mZaloState != mZaloState.getValue() || sessionDataState.mContactState != mContactState.getValue()) {
            //更新绑定三方的数值
            mBindTips.set(ResourceUtils.getString(R.string.chat_contact_tips2));
            sessionDataState = new SessionDataState(mFbState.getValue(), mSessionState.getValue(), mContactState.getValue(), mZaloState.getValue());
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info("chatdebug", "changeState sessionDataState = " + sessionDataState);
            }

            mSessionDataState.setValue(sessionDataState);
        }

    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        if (notification == null) {
            return;
        }
        int id = notification.id;
        if (notification.id == ImNotificationDef.IM_ADD_FRIENDS && notification.extObj instanceof SearchFriend) {
            handleSearchFriend((SearchFriend) notification.extObj);
        } else if (notification.id == ImNotificationDef.IM_ADD_FRIENDS && notification.extObj instanceof SuggestFriendData) {
            sendAddFriendRequest((SuggestFriendData) notification.extObj);
            AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("Add_Friend_Request"));
        }
    }

    /**
     * View state 0 sends a follow request unless the uid is blacklisted, in which case a toast is
     * shown. State 2 opens the invite page. State 4 opens the add-friends page chosen by the test.
     * Any other state does nothing.
     */
    public void handleSearchFriend(SearchFriend data) {
        if (data.getViewState() == 0) {
            if (isBlack(data.getUid())) {
                ToastUtils.showToast(getAty(), ResourceUtils.getString(R.string.im_add_black_tips), 0);
            } else {
                sendAddFriend(data);
                AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("Add_Friend_Request"));
            }
        } else if (data.getViewState() == 2) {
            gotoInviteFriend(data);
        } else if (data.getViewState() == 4) {
            if (NAB.B.equals(NewABDefine.BBS_ADD_FRIENDS_DISCOVER_PEOPLE.getTest())) {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE);
            } else {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_ADD_FRIENDS_PAGE);
            }
        }
    }

    /**
     * Takes the answer from the blacklist service's local result for this uid.
     */
    private boolean isBlack(long uid) {
        IBlacklistService iBlackService = ServiceManagerProxy.getService(IBlacklistService.class);
        return iBlackService.isInBlacklist(uid).getInBlacklist();
    }

    /**
     * Looks up the locally cached relation for the suggested friend and requests a follow tagged
     * with the PATH_OLD_FRIENDS path, then runs the shared add-friend reporting.
     */
    private void sendAddFriendRequest(SuggestFriendData data) {
        if (data == null) return;
        RelationInfo relationData = ServiceManagerProxy.getInstance().getService(IRelationService.class).getRelationLocal(data.mFriend.getUid());
        ServiceManagerProxy.getInstance().getService(IRelationService.class).requestFollow(relationData, EPath.PATH_OLD_FRIENDS.getValue());
        reportImOldAddFriends();
    }

    private void gotoInviteFriend(SearchFriend data) {
        // The "play with friends" page holds the invite with its share channels.
        MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS);
    }

    /**
     * Same flow as sendAddFriendRequest, but reads the uid from the SearchFriend itself.
     */
    private void sendAddFriend(SearchFriend data) {
        if (data == null) return;
        RelationInfo relationData = ServiceManagerProxy.getInstance().getService(IRelationService.class).getRelationLocal(data.getUid());
        ServiceManagerProxy.getInstance().getService(IRelationService.class).requestFollow(relationData, EPath.PATH_OLD_FRIENDS.getValue());
        reportImOldAddFriends();
    }

    /**
     * Runs after every follow request sent from this class, both for search results and for
     * suggestions.
     */
    private void reportImOldAddFriends() {
        AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("add_friend"));
        PushPermissionTipManager.INSTANCE.checkToShowPushDialog(PushPermissionTipManager.Source.ADD_FRIEND);
    }

    /**
     * Guests never get the prompt. For others, the push tip is considered only when normal
     * sessions have at least one unread message. The check waits for the Kvo environment instead
     * of being dropped.
     */
    private void checkToShowPushDialog() {
        if (AccountUtil.isLoginByGuest()) {
            return;
        }
        Runnable r = () -> {
            ImModuleData imModuleData = KvoModuleManager.getModuleData(ImModule.class);
            if (imModuleData != null && imModuleData.mNormalSessionUnread.getCount() > 0) {
                PushPermissionTipManager.INSTANCE.checkToShowPushDialog(PushPermissionTipManager.Source.IM);
            }
        };

        if (KvoModuleManager.isKvoInitEnved()) {
            r.run();
        } else {
            KvoModuleManager.addInitEnvCallback(r::run);
        }


    }

    /**
     * Restores the folded or open state of the suggestion list each time the window attaches.
     */
    @Override
    public void onWindowAttach() {
        super.onWindowAttach();
        mShowSuggestFriend.set(readShowSuggestFriend());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            resetContactState();
        }
    }


    /**
     * Each non-null friend becomes a SearchFriend with the Facebook tag and from-type 3. A null or
     * empty list leaves the previous suggestions untouched. Error 101 marks Facebook as expired;
     * any other error shows a toast on the main thread.
     */
    private void handleFacebookFriendList() {
        IFBService fbService = getService().getService(IFBService.class);
        fbService.getFBFriendListWithoutContacts(new OnGetFbFriendWithoutContactCallback() {
            @Override
            public void onGetFriendListUids(List<Long> uids) {

            }

            @Override
            public void onGetFbFriendSuccess(List<UserInfoBean> friendList, List<Long> myUids) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "get facebook friendlist success, size is " + (friendList != null ? friendList.size() : 0));
                }
                if (friendList != null && !friendList.isEmpty()) {
                    List<SearchFriend> suggestFriendList = new ArrayList<>();
                    SearchFriend searchFriend;
                    for (UserInfoBean bean : friendList) {
                        if (bean == null) {
                            continue;
                        }
                        searchFriend = new SearchFriend();
                        searchFriend.setAvatarUrl(bean.getAvatar());
                        searchFriend.setName(bean.getNick());
                        searchFriend.setUid(bean.getUid());
                        searchFriend.setFacebookTag(true);
                        searchFriend.setAddress(bean.getLastLoginLocation());
                        searchFriend.setSex(bean.getSex());
                        searchFriend.setFromType(3);
                        suggestFriendList.add(searchFriend);
                    }
                    mSuggestedFbFriends.postValue(suggestFriendList);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // errCode == 101: facebook 信息过期
                if (errCode == 101) {
                    // postValue because the callback thread is not assumed. The FB_EXPIRED value
                    // then reaches the mFbState observer, which clears the suggestions, and the
                    // mediator, which rebuilds the snapshot.
                    mFbState.postValue(FB_EXPIRED);
                } else {
                    YYTaskExecutor.postToMainThread(() -> {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.tips_get_facebook_friend_error), 0);
                    });
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "handleFacebookFriendList error code =%d,msg=%s", errCode, errMessage);
                    }
                }
            }
        });
    }

    /**
     * Key in the account settings store holding the time before which suggestions stay folded.
     */
    private static final String KEY_NEXT_OPENDATE = "suggestedFriend_nextOpenData";

    @Override
    protected void resetWhenLogout() {
        super.resetWhenLogout();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "resetWhenLogout");
        }
        mChatSessionList.setValue(new ArrayList<>());
        mSuggestedFbFriends.setValue(new ArrayList<>());
        mFbFriends.setValue(new ArrayList<>());
        mFbState.setValue(FB_BLOCK);
        mZaloState.setValue(ZALO_BLOCK);
        mSessionState.setValue(SESSION_EMPTY);
    }

    @Override
    public void onWindowShow() {
        super.onWindowShow();
        isShowing = true;
        checkToShowPushDialog();
        checkZaloAuthStatus();
        checkFacebookAuthStatus();
        checkContactPermission();
    }

    @Override
    public void onWindowHide() {
        super.onWindowHide();
        isShowing = false;
        if (null != mFacebookState) {
            Kvo.removeKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
        }

        if (null != mZaloCheckStatus) {
            Kvo.removeKvoBinding(mZaloCheckStatus, this, "onZaloPermissionChange");
        }
    }

    /**
     * Removes any existing binding before adding one, so repeated window shows do not register the
     * handler twice. If the module data is not PlatformPermissionModuleData, nothing happens.
     */
    private void checkFacebookAuthStatus() {
        // facebook 状态
        KvoSource moduleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        if (moduleData instanceof PlatformPermissionModuleData) {
            PlatformPermissionModuleData data = (PlatformPermissionModuleData) moduleData;
            mFacebookState = data.facebookState;
            Kvo.removeKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
            Kvo.addKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
            checkFacebookPermission();
        }
    }

    /**
     * Same remove-then-add pattern as for Facebook, so repeated shows keep a single Zalo binding.
     */
    private void checkZaloAuthStatus() {
        // zalo 状态
        KvoSource moduleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        if (moduleData instanceof PlatformPermissionModuleData) {
            PlatformPermissionModuleData data = (PlatformPermissionModuleData) moduleData;
            mZaloCheckStatus = data.zaloState;
            Kvo.removeKvoBinding(mZaloCheckStatus, this, "onZaloPermissionChange");
            Kvo.addKvoBinding(mZaloCheckStatus, this, "onZaloPermissionChange");
            checkZaloPermission();
        }
    }

    /**
     * Passes the current permission state to the module, which is expected to refresh it; the
     * change then arrives through the Kvo handler.
     */
    private void checkFacebookPermission() {
        if (null != mFacebookState) {
            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            module.facebookPermission(mFacebookState.permissionState);
        }
    }

    /**
     * Zalo counterpart of checkFacebookPermission, passing the current Zalo permission state to
     * the module.
     */
    private void checkZaloPermission() {
        if (null != mZaloCheckStatus) {
            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            module.zaloPermission(mZaloCheckStatus.permissionState);
        }
    }

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onFacebookPermissionChange(KvoEventIntent intent) {
        if (null != mFacebookState && mFacebookState.permissionState != CheckStatus.UNCHECK) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onFacebookPermissionChange state: %s", mFacebookState.permissionState);
            }
            if (mFacebookState.permissionState == CheckStatus.EXPIRE) {
                //token失效
                mFbState.setValue(FB_EXPIRED);
            } else if (mFacebookState.permissionState == CheckStatus.UNAUTH) {
                //unauth
                mFbState.setValue(FB_UNBIND);
            } else if (mFacebookState.permissionState == CheckStatus.AUTH) {
                //auth
                mFbState.setValue(FB_BINDED);
            } else {
                mFbState.setValue(FB_BLOCK);
            }
        }
    }

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onZaloPermissionChange(KvoEventIntent intent) {
        if (mZaloCheckStatus != null && mZaloCheckStatus.permissionState != CheckStatus.UNCHECK) {//UNCHECK说明数值还没有被赋值
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onZaloPermissionChange state: %s", mZaloCheckStatus.permissionState);
            }
            if (mZaloCheckStatus.permissionState == CheckStatus.UNAUTH) {
                //unauth
                mZaloState.setValue(ZALO_UNAUTHORIZED);
            } else if (mZaloCheckStatus.permissionState == CheckStatus.AUTH) {
                //auth
                mZaloState.setValue(ZALO_AUTHORIZED);
            } else {
                mZaloState.setValue(ZALO_BLOCK);
            }
        }
    }

    /**
     * 发起绑定Facebook流程
     */
    public void goToBindFacebook(IBindFbCallback cb) {
        mBindFbCallback = cb;

        if (null == mFacebookState) {
            return;
        }

        if (AccountUtil.isLoginByGuest()) {
            return;
        }

        // facebook 绑定判断
        if (mFacebookState.permissionState == CheckStatus.UNAUTH) {
            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            module.bindFacebook(mBindThirdPartyAccountCallBack);
        }
    }

    /**
     * 处理第三方绑定的结果
     */
    private IBindThirdPartyAccountCallBack mBindThirdPartyAccountCallBack = new IBindThirdPartyAccountCallBack() {
        @Override
        public void onSuccess() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mBindFbCallback) {
                        mBindFbCallback.onBindSuccess();
                    }

                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.bind_fb_success, Toast.LENGTH_LONG);
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023781").put("function_id", "fb_guide_success"));
                }
            });
        }

        @Override
        public void onCancel() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.fb_bind_cancel, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onError(final int errCode, final Exception e) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Four listed server error codes each map to a specific message; any other
                    // code shows the generic connect-failure message.
                    if (errCode == 20410) {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.fb_err_no_phone_login), Toast.LENGTH_LONG);
                    } else if (errCode == 20413) {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.fb_err_account_has_bind_other_phone), Toast.LENGTH_LONG);
                    } else if (errCode == 20412) {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.fb_err_phone_has_bind_other_account), Toast.LENGTH_LONG);
                    } else if (errCode == 20422) {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.bind_fail_fb_has_been_used), Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.fb_connect_fail), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

    // 联系人授权状态
    private void checkContactPermission() {
        if (getAty() != null) {
            ContactUtils.hasContactPermission(getAty(), new ContactUtils.IContactPermissionCheckCallBack() {
                @Override
                public void onHasContactPermissionCallBack(final boolean hasPermission) {
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mContactState != null) {
                                mContactState.setValue(hasPermission ? CONTACT_PERMISSION_OPEN : CONTACT_PERMISSION_CLOSED);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The write runs on the queue executor with no delay. chatSession.getDBBean() is called when
     * the task runs, not when it is submitted, so changes made to the session in between are saved
     * too. When there is no box for the current user, the update is skipped.
     */
    public void updateDBItem(final ChatSession chatSession) {
        mQueueTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IDBService dbService = getService().getService(IDBService.class);
                MyBox<ChatSessionDBBean> box = dbService.boxForCurUser(ChatSessionDBBean.class);
                if (box != null) {
                    box.updateItem(chatSession.getDBBean(), true);
                }
            }
        }, 0);
    }


    //推荐好友列表展开本地记录
    private boolean readShowSuggestFriend() {
        mLastCloseSuggestFriendDate = AccountUtil.getAccountSetting().getLong(KEY_NEXT_OPENDATE, 0);
        if (mLastCloseSuggestFriendDate <= System.currentTimeMillis()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Closing sets the reopen time to now plus one day; opening resets it to 0. The value is
     * written only when it changed. Example: a close at time T stores T+86,400,000, and reopening
     * stores 0.
     */
    private void updateShowSuggestFriendDate(boolean openOrClose) {
        long lastCloseSuggestFriendDate = mLastCloseSuggestFriendDate;
        if (!openOrClose) {
            mLastCloseSuggestFriendDate = System.currentTimeMillis() + DAY_TIMEMILLIS;
        } else {
            mLastCloseSuggestFriendDate = 0;
        }
        if (lastCloseSuggestFriendDate != mLastCloseSuggestFriendDate) {
            writeShowSuggestFriend();
        }
    }

    /**
     * apply() saves asynchronously; mLastCloseSuggestFriendDate already holds the new value for
     * reads in this instance.
     */
    private void writeShowSuggestFriend() {
        SharedPreferences.Editor editor = AccountUtil.getAccountSetting().edit();
        editor.putLong(KEY_NEXT_OPENDATE, mLastCloseSuggestFriendDate);
        editor.apply();
    }
}
