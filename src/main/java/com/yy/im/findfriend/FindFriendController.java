/*
 * Drives the find-friends window: it opens the window on request, gathers the Facebook, Zalo,
 * contact and location permission and upload states from PlatformPermissionModuleData, and turns
 * the friend list that module publishes into the rows the window shows. Requests for that list are
 * timed by MaxLimitCacheTask, which runs a stack of LoadDataStrategy entries one after another and
 * holds them back while the long connection is down. Attaching the window binds the KVO listeners
 * and schedules loading. Detaching unbinds them, resets the upload flags and cancels pending
 * requests. Permission and upload changes feed back into new schedules and rebuilt rows, and row
 * clicks route to login, bind, permission, profile or chat actions, most of them reported as
 * statistics events.
 */
package com.yy.im.findfriend;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.im.ImPageSourceData;
import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.ICheckNeedUpload;
import com.yy.appbase.service.callback.OnGetGuideTypeCallback;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.OnLineFriendsNumConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.event.kvo.list.KvoListHelper;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.hiyo.channel.base.bean.create.ChannelCreatorControllerEnter;
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.im.FindFriendNotificationDef;
import com.yy.hiyo.im.IImModuleData;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImNotificationBaseDef;
import com.yy.hiyo.im.ImRepository;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ContactBaseUtils;
import com.yy.hiyo.im.base.IChatSession;
import com.yy.hiyo.im.base.ISearchFriend;
import com.yy.hiyo.im.base.ISearchFriendList;
import com.yy.hiyo.login.base.IBindThirdPartyAccountCallBack;
import com.yy.hiyo.login.base.IFacebookLoginCallback;
import com.yy.hiyo.login.base.IThirdPartyAuthorizationCallBack;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.relation.base.friend.data.NewFriendsData;
import com.yy.hiyo.share.base.BaseShareChannel;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.hiyo.share.base.ShareChannelIdDef;
import com.yy.hiyo.user.base.profilesource.ProfileReportBean;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.im.R;
import com.yy.im.findfriend.bean.AdContainerItem;
import com.yy.im.findfriend.bean.ChannelItem;
import com.yy.im.findfriend.bean.ChannelListComponentItem;
import com.yy.im.findfriend.bean.ChannelListData;
import com.yy.im.findfriend.bean.CreateGroupItem;
import com.yy.im.findfriend.bean.FindFriendItem;
import com.yy.im.findfriend.bean.FriendData;
import com.yy.im.findfriend.bean.FriendItem;
import com.yy.im.findfriend.bean.GameFaceItem;
import com.yy.im.findfriend.bean.Guide;
import com.yy.im.findfriend.bean.InviteData;
import com.yy.im.findfriend.bean.InviteFriendItem;
import com.yy.im.findfriend.bean.PermissionData;
import com.yy.im.findfriend.bean.SearchFriendItem;
import com.yy.im.findfriend.bean.callback.IFindFriendCallback;
import com.yy.im.findfriend.ui.FindFriendsWindow;
import com.yy.im.model.netmodel.NetSearchFriend;
import com.yy.location.LocationHelper;
import com.yy.socialplatformbase.callback.IAdCallback;
import com.yy.socialplatformbase.data.AdEntity;
import com.yy.socialplatformbase.data.LoginSuccessResult;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;

/**
 * UI and Logic Control of find friend
 */
public class FindFriendController extends DefaultWindowController
        implements IFindFriendCallback, IFindCallback, IShareCallback, ISharePage {
    private static final String TAG = "FindFriendController";
    /**
     * 停留页面时定时重新加载的间隔时间
     */
    private static final long LOAD_STAY_PAGE_INTERVAL = 10 * 60 * 1000L; //ms
    /**
     * -1 equals LoadDataStrategy.UNLIMIT, so a page strategy never counts down and keeps repeating
     * every LOAD_STAY_PAGE_INTERVAL until another setStrategy call or clear replaces it.
     */
    private static final int LOAD_STAY_PAGE_COUNTS = -1; //times
    /**
     * 进入页面请求的间隔时间
     */
    private static final long LOAD_ENTER_INTERVAL = 60 * 1000L; //ms
    /**
     * A single run. When setStrategy is called with checkLastTime, the one-minute interval only
     * delays this run if the previous request went out less than a minute ago.
     */
    private static final int LOAD_ENTER_COUNTS = 1; //times
    /**
     * fb、通讯录、定位上传回调时，首次请求的间隔时间
     */
    private static final long LOAD_UPLOAD_FIRST_INTERVAL = 3000L;
    /**
     * The first-bind strategy fires once, 3 s after an upload is seen, and is the top of the
     * stack; the second-bind strategy below it takes over afterwards.
     */
    private static final int LOAD_UPLOAD_FIRST_COUNTS = 1;
    /**
     * fb、通讯录、定位上传回调时，后续4次请求的间隔时间
     */
    private static final long LOAD_UPLOAD_SECOND_INTERVAL = 3000L; //ms
    /**
     * Together with the first-bind run, this gives requests at 3, 6, 9, 12 and 15 s after an
     * upload before the endless page strategy takes over.
     */
    private static final int LOAD_UPLOAD_SECOND_COUNTS = 4;
    /**
     * 进入主频道回调拉取数据（不一定重新请求）
     */
    private static final int LOAD_HOME_INTERVAL = 60 * 1000; //ms
    /**
     * Home loads run once and then leave the stack empty, so no repeating timer follows them
     * unless something else schedules one.
     */
    private static final int LOAD_HOME_COUNTS = 1; //times
    /**
     * 进入主频道回调拉取数据条数
     */
    private static final int HOME_FRIEND_LIMIT = 30;
    /**
     * 进入页面拉取数据条数
     */
    private static final int FIND_FRIEND_LIMIT = 60;
    /**
     * 是否首次加载好友数据
     */
    public static boolean FIRST_LOAD_FRIEND_DATA = true;

    /**
     * Platform ids passed as targetMatch. parseShowData compares them with FindFriend.getType(),
     * so PF_FB, PF_CONTACT and PF_LOCATION line up with friend types 0, 1 and 2 there and with the
     * fast-check flags those types clear.
     */
    private static final int PF_FB = 0;
    private static final int PF_CONTACT = 0x01;
    private static final int PF_LOCATION = 0x02;
    private static final int PF_ZALO = 0x03;

    /**
     * Assigned only when OPEN_PLAY_WITH_FRIENDS pushes a new window, and set to null on detach;
     * callbacks that can run after detach check it for null before touching the view.
     */
    private FindFriendsWindow mWindow;
    /**
     * Guards parseShowData, which is entered both from the friend-list KVO callback and from
     * permission changes; separate from the scheduler's own lock.
     */
    private final Object mLock = new Object();
    private KvoBinder mBinder = new KvoBinder(this);
    //短时间内连续点击保护
    private long mLastClickTs;
    /**
     * Entry count set by checkFirstEnter on each visit; requestGuideType picks guide type 3 while
     * it is below 3.
     */
    private int enterFriendsTime = 0;
    /**
     * Online-friend threshold from unified config. It stays 0 if the config is absent, and because
     * an online count is never negative the guide condition in parseShowData then never holds.
     */
    private int onLineFriendsNum = 0;
    /**
     * Rows handed to the window, rebuilt as a new list by each parseShowData: header items, the
     * channel component, friend rows and an optional ad container.
     */
    private List<FindFriendItem> mShowDatas;
    /**
     * Friend rows only, in displayed order (online, then type 3, then offline);
     * updateLastVisibleItemPosition and hasNewFriendNotShow index into this list.
     */
    private List<FriendItem> mFriendItems;
    /**
     * Created once and reused across rebuilds, so the guide fields that requestGuideType sets
     * asynchronously survive later calls to parseShowData.
     */
    private InviteData inviteData;

    /**
     * Only the foreground and account-change notifications are registered in this constructor; the
     * other ids handled in notify are not registered here.
     */
    public FindFriendController(Environment environment) {
        super(environment);
        NotificationCenter.getGlobalInstance()
                .register(NotificationDef.N_FOREGROUND_CHANGE, this);
        NotificationCenter.getGlobalInstance()
                .register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
    }

    /**
     * Reset on every window attach, so requestGuideType asks the server at most once per visit.
     */
    private boolean hasRequestGuideType;

    /**
     * Dispatches four notification ids: a long-connection success restarts a cached load, the home
     * request schedules a short load, returning to foreground rechecks permissions, and an account
     * switch drops every schedule and reloads when this window is on top with a logged-in user.
     */
    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        if (notification.id == NotificationDef.WSCLIENT_CONNECT_SUCCESS) {
            checkCacheReq();
        } else if (notification.id == FindFriendNotificationDef.GET_HOME_FRIEND_LIST) {
            reqLoadHomeData();
        } else if (notification.id == NotificationDef.N_FOREGROUND_CHANGE && notification.extObj instanceof Boolean) {
            if ((Boolean) notification.extObj) {
                onResume();
            }
        } else if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "on login account change");
            }

            //重置数据
            mCacheTask.reset();
            //更新数据, 只在顶部可见执行
            if (isAtTop() && AccountUtil.getUid() > 0) {
                // reset set FIRST_LOAD_FRIEND_DATA back to true just before this, so the reload
                // goes through the window's auto refresh path as on a first visit.
                loadDataWhenAttach();
            }
        }
    }

    /**
     * 切前台时重新检查一次各平台权限
     */
    private void onResume() {
        // Only while this window is visible; each platform permission is pushed to the module
        // again so permission changes made while the app was in background are picked up on
        // return.
        if (isAtTop()) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onResume" + AccountUtil.getUid() + AccountUtil
                        .isLoginByGuest());
            }
            PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
            module.locationPermission(mContext);
            checkFacebookPermission();
            checkContactPermission();
            checkZaloPermission();
        }
    }

    /**
     * Handles two messages and always returns null. Opening builds a fresh FindFriendsWindow each
     * time, so mWindow points at the newest one. A search needs a Bundle and an INetRespCallback
     * in obj; the page index defaults to 0 and the page size to 10 when the bundle lacks them.
     */
    @Override
    public Object handleMessageSync(Message msg) {

        if (msg.what == ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS) {
            mWindow = new FindFriendsWindow(mContext, this, this);
            mWindowMgr.pushWindow(mWindow, true);
        } else if (msg.what == ImBaseMsgDef.SEARCH_FRIEND_WITH_SEARCH_TEXT) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return null;
            }
            if (msg.obj instanceof INetRespCallback) {
                INetRespCallback<ISearchFriendList> callback = (INetRespCallback<ISearchFriendList>) msg.obj;
                int index = bundle.getInt("index", 0);
                int limit = bundle.getInt("plimit", 10);
                String content = bundle.getString("content");
                searchUser(content, index, limit, callback);
            }
        }

        return null;
    }

    /**
     * Adapts the nickname search result to the ISearchFriendList shape the caller expects; both
     * network errors and responses are forwarded, and a null caller callback is tolerated on both
     * paths.
     */
    private void searchUser(String content, int curIndex, int pageLimit, INetRespCallback<ISearchFriendList> callback) {
        ImRepository.searchFriendsWithNick(content, curIndex, pageLimit, new INetRespCallback<NetSearchFriend>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
            }

            @Override
            public void onResponse(String response, BaseResponseBean<NetSearchFriend> res, int id) {
                ISearchFriendList iSearchFriendList = null;

                // On failure the list stays null. The response is built as a success, but its code
                // and message are then taken from the server response, when there is one.
                if (res != null && res.isSuccess() && res.data != null && res.data.mUserInfo != null) {
                    iSearchFriendList = new ISearchFriendList() {
                        @Override
                        public List<ISearchFriend> getList() {
                            // Each getList call builds a new list from the response's user infos,
                            // so a caller can change the list without touching the response data.
                            List<ISearchFriend> iSearchFriends = new ArrayList<>(res.data.mUserInfo.size());
                            iSearchFriends.addAll(res.data.mUserInfo);
                            return iSearchFriends;
                        }
                    };
                }
                BaseResponseBean baseResponseBean = BaseResponseBean.buildSuccessResp(iSearchFriendList);
                if (res != null) {
                    baseResponseBean.code = res.code;
                    baseResponseBean.message = res.message;
                }
                if (callback != null) {
                    callback.onResponse(response, baseResponseBean, id);
                }
            }
        });
    }


    /**
     * 处理计划任务,确定执行时机
     */
    static class MaxLimitCacheTask {

        /**
         * Scheduler for friend-list requests: mCurStrategy runs at its own interval until its
         * count runs out, then the next entry is popped from mCacheStacks. The callback is used
         * only to report a missing network when a schedule is set while the long connection is
         * down.
         */
        IFindCallback callback;

        /**
         * Set by the upload handlers when a platform upload finishes and cleared once
         * parseShowData sees a friend of that platform's type or loadFindFriendData retries; while
         * any is set, the next page entry forces an immediate request.
         */
        private boolean mFbFastCheck;
        private boolean mContactFastCheck;
        private boolean mLocationFastCheck;

        MaxLimitCacheTask(IFindCallback callback) {
            this.callback = callback;
        }

        //最后一次执行的时间，包括其他触发回调执行，比如定时器执行的
        long mLastUpdateTime = 0;

        /**
         * Pending strategies. The last argument given to setStrategy ends on top and is popped
         * first, so callers list them from last-to-run to first-to-run.
         */
        Stack<LoadDataStrategy> mCacheStacks = new Stack<>();

        /**
         * Strategy whose interval and page size drive the next run; null means nothing is
         * scheduled and hasTask returns false.
         */
        LoadDataStrategy mCurStrategy;
        /**
         * Each run requests one page of friends, counts the strategy down and schedules itself
         * again. A run that finds no valid strategy or no long connection returns without counting
         * down, so the pending strategy stays intact for checkCacheReq to restart on reconnection.
         */
        private Runnable excuteTask = new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (mCurStrategy == null || !mCurStrategy.isValid()) {
                        return;
                    }
                    //长连接未连接时不请求，等待连接成功后再执行
                    if (!ProtoManager.getInstance().isWSConnected()) {
                        return;
                    }
                    // Recorded before the request, so checkLastTime in setStrategy measures from
                    // the moment any strategy last sent a request.
                    mLastUpdateTime = System.currentTimeMillis();
                    KvoModuleManager.getModule(PlatformPermissionModule.class)
                            .getFindFriendList(mCurStrategy.limits);
                    mCurStrategy.countDown();
                    //当前策略次数用完后取下一个策略
                    if (!mCurStrategy.isValid()) {
                        // Example from onUploadFBEvent: after the single first-bind run, the
                        // four-run second-bind strategy is popped, and after its fourth run the
                        // endless page strategy.
                        mCurStrategy = mCacheStacks.isEmpty() ? null : mCacheStacks.pop();
                    }
                    if (mCurStrategy != null) {
                        // The next run waits the interval of whichever strategy is now current,
                        // including one that was just popped.
                        executeTask(mCurStrategy.timeInterval);
                    }
                }
            }
        };

        /**
         * Guards mCurStrategy and mCacheStacks between setStrategy, hasTask and each run of
         * excuteTask.
         */
        final Object mLock = new Object();

        /**
         * 注意执行顺序,落在栈顶的会被立即执行，这里仅保存最后一次策略,前面策略会被覆盖
         *
         * @param invokeInme     立即执行 否则执行按照优先级,入栈顺序
         * @param checkLastTime  如果当前策略离上次时间已经超过设定间隔,立即执行，否则静默等待cd（常用inme=false时）
         * @param strategys 自定义执行策略
         */
        void setStrategy(boolean invokeInme, boolean checkLastTime, LoadDataStrategy... strategys) {
            synchronized (mLock) {

                //先清掉之前的
                clear();

                if (strategys == null || strategys.length == 0) {
                    return;
                }
                // Only entries passing isValid are pushed; for (page, enter) the enter strategy
                // lands on top and runs first, then the page strategy.
                for (LoadDataStrategy strategy : strategys) {
                    if (strategy != null && strategy.isValid()) {
                        mCacheStacks.push(strategy);
                    }
                }

                mCurStrategy = mCacheStacks.pop();
                if (mCurStrategy == null) {
                    return;
                }

                //长连接未连接时只做积累，等待连接回调
                if (!ProtoManager.getInstance().isWSConnected()) {
                    // While disconnected the strategy is kept, so hasTask stays true and
                    // checkCacheReq can start it on reconnection; the error callback fires only
                    // when the device reports no network at all.
                    if (callback != null && !NetworkUtils
                            .isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                        callback.onNetWorkErr();
                    }
                    return;
                }

                if (invokeInme) {
                    executeTask(0L);
                } else if (checkLastTime) { //需要判断是否达到timeinterval
                    // Example with the enter strategy (60 s): if the last request was 20 s ago the
                    // run waits the remaining 40 s; if it was 90 s ago it runs at once. With
                    // mLastUpdateTime at 0 the distance is huge and the run is immediate.
                    long distance = System.currentTimeMillis() - mLastUpdateTime;
                    if (distance > mCurStrategy.timeInterval) { //达到立即执行
                        executeTask(0L);
                    } else { //没达到设置间隔静默等待
                        long rest = mCurStrategy.timeInterval - distance;
                        executeTask(rest);
                    }
                } else { //只按照自己优先级决定
                    // With neither flag the first run waits one full interval; createImmeStrategy
                    // has interval 0, so it still runs right away.
                    executeTask(mCurStrategy.timeInterval);
                }
            }
        }

        /**
         * Cancelling the pending run before posting means each call replaces the previous delay
         * instead of adding a second run.
         */
        synchronized void executeTask(long delay) {
            YYTaskExecutor.removeTask(excuteTask);
            YYTaskExecutor.execute(excuteTask, delay);
        }

        /**
         * Cancels the pending run and forgets all strategies. mLastUpdateTime is kept, so a later
         * checkLastTime still measures from the last real request.
         */
        private void clear() {
            mCurStrategy = null;
            mCacheStacks.clear();
            YYTaskExecutor.removeTask(excuteTask);
        }

        /**
         * Used on account change: it also forgets the last request time and sets the static
         * first-load flag, so the next load behaves like a first visit with an immediate request.
         */
        private void reset() {
            mLastUpdateTime = 0;
            FIRST_LOAD_FRIEND_DATA = true;
            clear();
        }

        /**
         * True while a strategy still has runs left, including one held back for lack of a
         * connection; callers use it to avoid replacing a schedule that is already running.
         */
        boolean hasTask() {
            synchronized (mLock) {
                return mCurStrategy != null && mCurStrategy.isValid();
            }
        }
    }

    /**
     * One phase of a schedule: the delay between runs, the remaining run count (UNLIMIT for
     * endless), the page size of each request and an optional platform type that parseShowData
     * watches for to end a burst early.
     */
    static class LoadDataStrategy {
        /**
         * Shared marker for endless times and for "no target platform" in targetMatch.
         */
        private static final int UNLIMIT = -1;
        /*多久时间内触发*/
        long timeInterval;

        /*触发的次数*/
        int times;

        /*每次请求返回条数限制*/
        int limits;

        /*目标匹配的结果 全量匹配是 -1  局部匹配是对应的平台类型 */
        int targetMatch = UNLIMIT;

        LoadDataStrategy(long timeInterval, int times, int limits) {
            this.timeInterval = timeInterval;
            this.times = times;
            this.limits = limits;
        }

        LoadDataStrategy(long timeInterval, int times, int limits, int targetMatch) {
            this.timeInterval = timeInterval;
            this.times = times;
            this.limits = limits;
            this.targetMatch = targetMatch;
        }

        /**
         * Example: the home strategy (60000 ms, 1 run, 30 rows) is valid until its one run counts
         * times down to 0; an endless strategy (times -1) stays valid until replaced. A zero limit
         * or negative interval is never valid.
         */
        public boolean isValid() {
            return (times == UNLIMIT || times > 0) && limits > 0 && timeInterval >= 0;
        }

        /**
         * Endless strategies are never decremented, so times stays at -1 and isValid keeps
         * passing.
         */
        public void countDown() {
            if (times != UNLIMIT) {
                times--;
            }
        }

        /**
         * A lighter 30-row load run once; used when the home notification asks for data.
         */
        static LoadDataStrategy createHomeStrategy() {
            return new LoadDataStrategy(LOAD_HOME_INTERVAL, LOAD_HOME_COUNTS, HOME_FRIEND_LIMIT);
        }

        /**
         * Repeats every 10 minutes with 60 rows and never runs out; it is the tail of most
         * schedules while the page is open.
         */
        static LoadDataStrategy createFindFriendPageStrategy() {
            return new LoadDataStrategy(LOAD_STAY_PAGE_INTERVAL, LOAD_STAY_PAGE_COUNTS, FIND_FRIEND_LIMIT);
        }

        // 第一次绑定成功回调 拉取数据
        static LoadDataStrategy createFirstBindReturnStrategy(int targetMatch) {
            return new LoadDataStrategy(LOAD_UPLOAD_FIRST_INTERVAL, LOAD_UPLOAD_FIRST_COUNTS, FIND_FRIEND_LIMIT, targetMatch);
        }

        //第二次绑定成功后 拉取数据
        static LoadDataStrategy createSecondBindReturnStrategy(int targetMatch) {
            return new LoadDataStrategy(LOAD_UPLOAD_SECOND_INTERVAL, LOAD_UPLOAD_SECOND_COUNTS, FIND_FRIEND_LIMIT, targetMatch);
        }

        //进入页面请求
        static LoadDataStrategy createEnterPageStrategy() {
            return new LoadDataStrategy(LOAD_ENTER_INTERVAL, LOAD_ENTER_COUNTS, FIND_FRIEND_LIMIT);
        }

        //立即请求
        static LoadDataStrategy createImmeStrategy() {
            // Interval 0 makes the first run immediate even when setStrategy is called with both
            // flags false.
            return new LoadDataStrategy(0, LOAD_ENTER_COUNTS, FIND_FRIEND_LIMIT);
        }
    }

    /**
     * Receives this controller as its callback, used only for onNetWorkErr.
     */
    private MaxLimitCacheTask mCacheTask = new MaxLimitCacheTask(this);

    /**
     * State objects taken from PlatformPermissionModuleData the first time the matching check runs
     * and kept afterwards; they are null before that, and the Facebook and Zalo ones stay null
     * while no user is logged in.
     */
    private CheckStatus mFacebookState = null;
    private CheckStatus mContactState = null;
    private CheckStatus mLocationState = null;
    private CheckStatus mZaloState = null;

    /**
     * Resets per-visit flags before loading: the next share click is marked as the first, the
     * guide type may be requested again, and type 3 sorting waits until the chat session observer
     * has delivered a list.
     */
    @Override
    public void onWindowAttach(AbstractWindow abstractWindow) {
        super.onWindowAttach(abstractWindow);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onWindowAttach");
        }
        mIsNewInForShare = true;
        hasRequestGuideType = false;
        mChatSessionsReady = false;
        IImModuleData data = KvoModuleManager.getModuleData(ImModule.class);
        // Observed forever rather than tied to a lifecycle, so onWindowDetach removes the observer
        // explicitly.
        data.observeNormalChatSessionsForever(chatSessionObserver);
        loadDataWhenAttach();
    }

    /**
     * Re-read on every list rebuild, so a config change takes effect at the next rebuild; a
     * missing config leaves the previous value in place.
     */
    private void initOnlineFriendsNumConfig() {
        OnLineFriendsNumConfig data = UnifyConfig.INSTANCE.getConfigData(BssCode.ONLINE_FRIENDS_NUM);
        if (data != null) {
            onLineFriendsNum = data.getNum();
        }
    }

    /**
     * Order: take over and clear the friend service's new-friend ids, count the visit, schedule
     * loading, check each platform, then bind to list and new-friend changes. Copying before
     * clearing means the service's pending set is consumed while mNewFriendUids keeps the ids for
     * this visit.
     */
    private void loadDataWhenAttach() {

        //加载前先去一下红点
        mNewFriendUids.clear();
        NewFriendsData newFriendsData = ServiceManagerProxy.getService(IFriendServices.class).getNewFriendsData();
        mNewFriendUids.addAll(newFriendsData.mNewFriendsUids);
        ServiceManagerProxy.getService(IFriendServices.class).clearNewFriends();
        // The same event id records whether the visit started with new friends pending (is_notice
        // 1) or not (0).
        if (mNewFriendUids.size() > 0) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                    .put("is_notice", "1"));
        } else {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                    .put("is_notice", "0"));
        }


        //检查次数
        checkFirstEnter();

        //重新自动刷新数据
        loadFindFriendData();

        //检查fb状态
        checkFacebook();

        //检查zalo状态
        checkZalo();

        //检查手机通讯信息
        checkContact();

        //检测定位权限， 设置此次定位，设置定位回调
        checkLocation();

        //注册列表异步拉取回调
        KvoSource kvoSource = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        //绑定列表更改结果
        Kvo.removeKvoBinding(kvoSource, this, "onFindFriendList");
        // Removed first, so calling this again on account change goes through regardless of
        // whether the binding already exists.
        Kvo.addKvoBinding(kvoSource, this, "onFindFriendList");

        KvoSource source = ServiceManagerProxy.getService(IFriendServices.class).getNewFriendsData();
        com.yy.base.event.kvo.Kvo.addKvoBinding(source, this, "onNewFriendsUpdate");

    }

    /**
     * Undoes the attach work: unbinds new-friend and upload listeners, clears pending new friends,
     * removes the chat session observer, stops the scheduler and drops the window reference.
     */
    @Override
    public void onWindowDetach(AbstractWindow abstractWindow) {
        super.onWindowDetach(abstractWindow);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onWindowDetach");
        }
        KvoSource source = ServiceManagerProxy.getService(IFriendServices.class).getNewFriendsData();
        com.yy.base.event.kvo.Kvo.removeKvoBinding(source, this, "onNewFriendsUpdate");
        ServiceManagerProxy.getService(IFriendServices.class).clearNewFriends();

        if (mContactState != null) {
            Kvo.removeKvoBinding(mContactState, this, "onUploadContactEvent");
        }
        if (mFacebookState != null) {
            Kvo.removeKvoBinding(mFacebookState, this, "onUploadFBEvent");
        }
        // The upload flags are reset after the upload bindings are removed, so the reset does not
        // reach onUploadContactEvent or onUploadFBEvent, and the next attach asks the server
        // again.
        if (mContactState != null) {
            mContactState.setValue("hasUpload", false);
        }
        if (mFacebookState != null) {
            mFacebookState.setValue("hasUpload", false);
        }
        IImModuleData data = KvoModuleManager.getModuleData(ImModule.class);
        data.removeNormalChatSessionsObserver(chatSessionObserver);
        mCacheTask.clear();
        if (mWindow != null) {
            mWindow.removeAnimation();
        }
        mWindow = null;
        ContactBaseUtils.S_CAN_CONTACT_DIALOG_SHOW = false;
    }

    /**
     * The stored count is written only while below 3, so it stops at 2. Trace: stored 0 gives 1
     * and saves it, 1 gives 2 and saves it, 2 gives 3 without saving, and every later visit reads
     * 2 and gets 3 again; only the first two visits see a value under 3.
     */
    private void checkFirstEnter() {
        enterFriendsTime = SettingFlags.getIntValue("first_enter_play_with_friends_times", 0);

        enterFriendsTime++;

        if (enterFriendsTime < 3) {
            SettingFlags.setIntValue("first_enter_play_with_friends_times", enterFriendsTime);
        }
    }


    /**
     * Needs a logged-in uid. Binds to permission changes once, rebinds the upload listener on
     * every call, then pushes the current permission to the module and asks the server whether an
     * upload is needed.
     */
    private void checkFacebook() {
        //未登录时略过
        if (AccountUtil.getUid() <= 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "unsupport login type,do not check fb bind status. ");
            }
            return;
        }

        if (mFacebookState == null) {
            KvoSource kvoSource = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            if (!(kvoSource instanceof PlatformPermissionModuleData)) {
                return;
            }
            PlatformPermissionModuleData module = (PlatformPermissionModuleData) kvoSource;
            mFacebookState = module.facebookState;
            if (mFacebookState != null) {
                Kvo.removeKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
                Kvo.addKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
            }
        }

        //监听上传状态
        if (mFacebookState != null) {
            Kvo.removeKvoBinding(mFacebookState, this, "onUploadFBEvent");
            Kvo.addKvoBinding(mFacebookState, this, "onUploadFBEvent");
        }

        checkFacebookPermission();

        checkUploadFacebook();

    }


    /**
     * Same shape as checkFacebook but without an upload step: it binds to permission changes and
     * refreshes the permission only.
     */
    private void checkZalo() {
        //未登录时略过
        if (AccountUtil.getUid() <= 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "unsupport login type,do not check fb bind status. ");
            }
            return;
        }

        if (mZaloState == null) {
            KvoSource kvoSource = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            if (!(kvoSource instanceof PlatformPermissionModuleData)) {
                return;
            }
            PlatformPermissionModuleData module = (PlatformPermissionModuleData) kvoSource;
            mZaloState = module.zaloState;
            if (mZaloState != null) {
                Kvo.removeKvoBinding(mZaloState, this, "onZaloPermissionChange");
                Kvo.addKvoBinding(mZaloState, this, "onZaloPermissionChange");
            }
        }

        checkZaloPermission();

    }

    /**
     * An EXPIRE state is left as is here and is handled when the user taps the expire prompt; any
     * other state, including UNCHECK, is passed to the module.
     */
    private void checkFacebookPermission() {
        if (mFacebookState == null || mFacebookState.permissionState == CheckStatus.EXPIRE) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "checkUploadFacebook do not need: " + mFacebookState);
            }
            return;
        }

        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        module.facebookPermission(mFacebookState.permissionState);
    }

    /**
     * Mirrors checkFacebookPermission for the Zalo state, also skipping EXPIRE.
     */
    private void checkZaloPermission() {
        if (mZaloState == null || mZaloState.permissionState == CheckStatus.EXPIRE) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "checkUploadZalo do not need: " + mZaloState);
            }
            return;
        }

        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        module.zaloPermission(mZaloState.permissionState);
    }

    /**
     * 未上传时先向服务端确认，成功后尝试上传fb好友列表
     */
    private void checkUploadFacebook() {

        // Skips the server check once the list has been uploaded. Network errors are ignored, so a
        // failed check is retried only on the next attach or permission change.
        if (mFacebookState == null || mFacebookState.hasUpload) {
            return;
        }

        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        module.checkUploadFb(new INetRespCallback<NetCheckUpload>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, BaseResponseBean<NetCheckUpload> netUploadContacts, int id) {
                if (netUploadContacts == null || !netUploadContacts.isSuccess()) {
                    return;
                }

                // The upload itself still requires AUTH and a server answer saying an upload is
                // needed; startUploadFacebookFriendList checks both.
                startUploadFacebookFriendList();

            }

        });

    }

    /**
     * Runs without the uid check used for Facebook and Zalo; binds once to permission changes,
     * rebinds the upload listener, then checks permission and the need to upload.
     */
    private void checkContact() {
        if (mContactState == null) {
            KvoSource kvoSource = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            if (!(kvoSource instanceof PlatformPermissionModuleData)) {
                return;
            }

            PlatformPermissionModuleData module = (PlatformPermissionModuleData) kvoSource;
            mContactState = module.contactState;
            if (mContactState != null) {
                Kvo.removeKvoBinding(mContactState, this, "onContactPermissionChange");
                Kvo.addKvoBinding(mContactState, this, "onContactPermissionChange");
            }
        }

        //通讯录上传监听push
        if (mContactState != null) {
            Kvo.removeKvoBinding(mContactState, this, "onUploadContactEvent");
            Kvo.addKvoBinding(mContactState, this, "onUploadContactEvent");
        }

        checkContactPermission();

        checkUploadContacts();
    }


    private void checkContactPermission() {

        if (mContactState == null) {
            return;
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "check contact permission");
        }

        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        module.contactPermission(mContext, mContactState.permissionState);

    }

    /**
     * A positive server answer hands over to startUploadContacts, which applies the final
     * conditions; errors are only logged.
     */
    private void checkUploadContacts() {

        if (mContactState == null || mContactState.hasUpload) {
            return;
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "checkUploadContact err ");
        }

        PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
        module.checkUploadContacts(new ICheckNeedUpload() {
            @Override
            public void onSuccess(NetCheckUpload responseBean) {
                startUploadContacts();
            }

            @Override
            public void onError(int errorcode, String msg) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "checkUploadContact err " + errorcode + " msg" + msg);
                }
            }
        });
    }

    /**
     * Unlike the other checks, the state is read again on every call and both listeners are
     * rebound, then a location permission check is started with the context.
     */
    private void checkLocation() {

        KvoSource kvoSource = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        if (!(kvoSource instanceof PlatformPermissionModuleData)) {
            return;
        }
        PlatformPermissionModuleData module = (PlatformPermissionModuleData) kvoSource;
        mLocationState = module.locationState;
        if (mLocationState != null) {
            Kvo.removeKvoBinding(mLocationState, this, "onLocationPermissionChange");
            Kvo.addKvoBinding(mLocationState, this, "onLocationPermissionChange");
            Kvo.removeKvoBinding(mLocationState, this, "onUploadLocationEvent");
            Kvo.addKvoBinding(mLocationState, this, "onUploadLocationEvent");
        }

        PlatformPermissionModule permissionModule = KvoModuleManager.getModule(PlatformPermissionModule.class);
        permissionModule.locationPermission(mContext);
    }

    /**
     * Leaves a running schedule untouched; otherwise one 30-row request runs now if the last
     * request is over a minute old, or waits out the rest of the minute.
     */
    private void reqLoadHomeData() {
        if (!mCacheTask.hasTask()) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "load home request data");
            }
            mCacheTask.setStrategy(false, true, LoadDataStrategy.createHomeStrategy());
        }
    }

    /**
     * Three cases: the first visit hands off to the window's autoRefresh; a finished platform
     * upload or pending new-friend ids force an immediate request followed by the 10-minute
     * repeat; otherwise, when nothing is scheduled, the enter strategy runs within a minute of the
     * last request.
     */
    private void loadFindFriendData() {
        if (FIRST_LOAD_FRIEND_DATA) {

            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "load home request data first time");
            }

            //首次进入由窗口自动刷新
            mWindow.autoRefresh();
            FIRST_LOAD_FRIEND_DATA = false;

        } else if (mCacheTask.mFbFastCheck || mCacheTask.mContactFastCheck || mCacheTask.mLocationFastCheck || !mNewFriendUids.isEmpty()) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "last time fail to get type data,retry now." + mCacheTask.mLocationFastCheck + mCacheTask.mContactFastCheck + mCacheTask.mFbFastCheck);
            }
            // (true, false) runs the immediate strategy at once; the fast-check flags are cleared
            // afterwards so the next visit does not force another immediate request for the same
            // upload.
            mCacheTask.setStrategy(true, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createImmeStrategy());
            mCacheTask.mFbFastCheck = false;
            mCacheTask.mContactFastCheck = false;
            mCacheTask.mLocationFastCheck = false;

        }  else if (!mCacheTask.hasTask()) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "load home request data");
            }
            mCacheTask.setStrategy(false, true, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createEnterPageStrategy());
        }


    }


    /**
     * 网络连接成功后，确定是否需要立即执行任务
     */
    private void checkCacheReq() {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "ws connected,has task cache: :" + mCacheTask.hasTask());
        }

        //有缓存任务执行缓存任务
        if (mCacheTask.hasTask()) {
            // Runs the cached strategy at once; excuteTask checks the connection again before
            // sending the request.
            mCacheTask.executeTask(0L);
        }
    }

    /**
     * 权限变化时重新生成列表数据
     */
    private void onPermissionChange(int platform) {

        // Rebuilds the rows from the last friend list the module holds, so the channel prompts
        // follow the new permission without a network request.
        PlatformPermissionModuleData module = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
        parseShowData(module.findFriendList);

    }

    /**
     * 已授权且服务端返回需要上传、尚未上传时，上传通讯录
     */
    private void startUploadContacts() {
        // Uploads only with permission granted, a server answer saying an upload is needed and no
        // upload yet; any other combination is only logged.
        if (mContactState.permissionState == CheckStatus.AUTH) {
            if (mContactState.checkNeedUpload != null && mContactState.checkNeedUpload.need && !mContactState.hasUpload) {
                PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
                module.uploadContacts();
            } else {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "on contact permission auth ,but " + mContactState);
                }
            }
        }
    }

    private void startUploadFacebookFriendList() {
        // Same three conditions as startUploadContacts, applied to the Facebook friend list.
        if (mFacebookState.permissionState == CheckStatus.AUTH) {

            //已授权且需要上传时，主动上传fb好友列表
            if (mFacebookState.checkNeedUpload != null && mFacebookState.checkNeedUpload.need && !mFacebookState.hasUpload) {

                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "start to request upload facebook");
                }
                PlatformPermissionModule module = KvoModuleManager.getModule(PlatformPermissionModule.class);
                module.uploadFacebookFriendList();
            } else {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "onFacebookPermissionChange ,permission is auth,but checkupload = " + mFacebookState.checkNeedUpload);
                }
            }
        }

    }

    //*****************基于模块的绑定**************//

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onFacebookPermissionChange(KvoEventIntent intent) {
        //未检查的状态略过
        if (mFacebookState == null || mFacebookState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onFacebookPermissionChange ,p:" + mFacebookState.permissionState);
        }

        // Rows are rebuilt first so the channel prompts reflect the new state. With permission
        // granted but the server's last answer saying no upload is needed, the server is asked
        // again instead of uploading; otherwise startUploadFacebookFriendList applies its own
        // conditions.
        onPermissionChange(PF_FB);

        if (mFacebookState.permissionState == CheckStatus.AUTH && mFacebookState.checkNeedUpload != null && !mFacebookState.checkNeedUpload.need) {
            //服务端返回不需要上传时，再向服务端确认一次
            checkUploadFacebook();
            return;
        }

        startUploadFacebookFriendList();

    }

    /**
     * Same flow as the Facebook handler: UNCHECK is ignored, rows are rebuilt, and the upload is
     * either checked again with the server or attempted.
     */
    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onContactPermissionChange(KvoEventIntent intent) {
        //未检查的状态略过
        if (mContactState == null || mContactState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        onPermissionChange(PF_CONTACT);

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onContactPermissionChange:" + mContactState.permissionState);
        }

        if (mContactState.permissionState == CheckStatus.AUTH && mContactState.checkNeedUpload != null && !mContactState.checkNeedUpload.need) {
            //服务端返回不需要上传时，再向服务端确认一次
            checkUploadContacts();

            return;
        }

        startUploadContacts();

    }

    /**
     * Granting location starts a location fix and sets hasUpload, which in turn fires
     * onUploadLocationEvent and, the first time, schedules the fast refresh burst for type 2
     * friends.
     */
    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onLocationPermissionChange(KvoEventIntent intent) {
        //未检查的状态略过
        if (mLocationState == null || mLocationState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        onPermissionChange(PF_LOCATION);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onLocationPermissionChange:" + mLocationState.permissionState);
        }

        if (mLocationState.permissionState == CheckStatus.AUTH) {
            //授权成功后，进行一次定位
            LocationHelper.location();
            mLocationState.setValue("hasUpload", true);
        }
    }


    /**
     * Zalo has no upload step; AUTH only sets hasUpload on the state after the rows are rebuilt.
     */
    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onZaloPermissionChange(KvoEventIntent intent) {
        //未检查的状态略过
        if (mZaloState == null || mZaloState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        onPermissionChange(PF_ZALO);

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onZaloPermissionChange:" + mZaloState.permissionState);
        }

        if (mZaloState.permissionState == CheckStatus.AUTH) {
            mZaloState.setValue("hasUpload", true);
        }


    }

    //上传完成后安排刷新请求
    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class)
    public void onUploadFBEvent(KvoEventIntent intent) {
        // Trace when hasUpload is true: the stack holds (page, second, first), so requests go out
        // after 3 s, then every 3 s at 6, 9, 12 and 15 s, then every 10 minutes. A type 0 friend
        // arriving during the burst ends it early in parseShowData.
        if (mFacebookState == null) {
            return;
        }
        boolean isUpload = mFacebookState.hasUpload;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onUploadFBEvent hasUpload:" + isUpload + " hasFastCheck:" + mFacebookState.hasFastCheck);
        }
        // Any notification that finds hasUpload true starts this burst again, replacing the
        // current schedule.
        if (isUpload) {
            mFacebookState.hasFastCheck = true;
            mCacheTask.mFbFastCheck = true;
            mCacheTask.setStrategy(false, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createSecondBindReturnStrategy(PF_FB), LoadDataStrategy.createFirstBindReturnStrategy(PF_FB));
        }

    }

    //上传完成后安排刷新请求
    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class)
    public void onUploadContactEvent(KvoEventIntent intent) {
        // Same burst as onUploadFBEvent with targetMatch PF_CONTACT, limited by hasFastCheck to
        // the first time hasUpload is seen true.
        if (mContactState == null) {
            return;
        }
        boolean isUpload = mContactState.hasUpload;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onUploadContactEvent hasUpload:" + isUpload + " hasFastCheck:" + mContactState.hasFastCheck);
        }
        if (isUpload && !mContactState.hasFastCheck) {
            mContactState.hasFastCheck=true;
            mCacheTask.mContactFastCheck = true;
            mCacheTask.setStrategy(false, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createSecondBindReturnStrategy(PF_CONTACT), LoadDataStrategy.createFirstBindReturnStrategy(PF_CONTACT));
        }

    }

    //上传完成后安排刷新请求
    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class)
    public void onUploadLocationEvent(KvoEventIntent intent) {
        // Location variant: the first true hasUpload starts the burst targeted at type 2.
        if (mLocationState == null) {
            return;
        }
        boolean isUpload = mLocationState.hasUpload;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onUploadLocationEvent hasUpload:" + isUpload + " hasFastCheck:" + mLocationState.hasFastCheck);
        }
        if (isUpload && !mLocationState.hasFastCheck) {
            mLocationState.hasFastCheck=true;
            mCacheTask.mLocationFastCheck = true;
            mCacheTask.setStrategy(false, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createSecondBindReturnStrategy(PF_LOCATION), LoadDataStrategy.createFirstBindReturnStrategy(PF_LOCATION));
        }

    }

    //检测业务绑定状态并用来更新列表
    @KvoMethodAnnotation(name = "findFriendList", sourceClass = PlatformPermissionModuleData.class, thread = 1)
    public void onFindFriendList(KvoEventIntent event) {
        // Rows are rebuilt before the statistics task is queued; both receive the same list.
        List<FindFriend> findFriends = (List<FindFriend>) event.caseNewValue(new ArrayList<FindFriend>());
        parseShowData(findFriends);
        reportDatas(findFriends);
    }

    /**
     * Uids flagged as new for this visit; filled from the friend service on attach and on insert
     * events, and emptied uid by uid as the user opens those friends.
     */
    ArrayList<Long> mNewFriendUids = new ArrayList<>();
    /**
     * Only insertions matter. The inserted slice is cut from the new list by the notify range,
     * e.g. position 4 and length 2 gives indices 4 and 5; uids already known are skipped.
     */
    @KvoMethodAnnotation(
            name = "mNewFriendsUids",
            sourceClass = NewFriendsData.class
    )
    public void onNewFriendsUpdate(KvoEventIntent intent) {
        KvoListHelper.KvoListChangeType type = KvoListHelper.getNotifyType(intent);
        if (type != KvoListHelper.KvoListChangeType.KvoEventArg_Type_Insert) {
            return;
        }
        List<Long> changeRangedUids = (List<Long>) intent.newValue();
        KvoListHelper.NSRange notifyRange = KvoListHelper.getNotifyRange(intent);
        List<Long> uids = changeRangedUids.subList(notifyRange.position, notifyRange.position + notifyRange.length);
        if (uids.isEmpty()) {
            return;
        }
        for (Long uid : uids) {
            if (!mNewFriendUids.contains(uid)) {
                mNewFriendUids.add(uid);

                //如果列表中有，通知更改，保证一致
                findAndSetNewFriend(uid);
            }
        }
        // Clearing the service after copying keeps its pending set from growing while this window
        // already tracks the ids.
        ServiceManagerProxy.getService(IFriendServices.class).clearNewFriends();
    }

    /**
     * Channel prompts for unbound or unauthorized platforms, kept in a field so updateZaloItem can
     * remove the Zalo prompt without a full rebuild.
     */
    List<ChannelItem> mChannelItems = new ArrayList<>();

    /**
     * Builds every row of the window from a friend list under mLock. Friends are split into
     * online, type 3 and offline groups, flagged as new from mNewFriendUids and checked against a
     * targeted burst; header items, channel prompts and friends are then assembled, an ad slot may
     * be inserted, and the result is posted to the main thread.
     */
    private void parseShowData(List<FindFriend> friends) {
        synchronized (mLock) {


            boolean isShowGuide = false;
            int onLineFriends = 0;
            List<FriendItem> hagoFriends = new ArrayList<>();
            List<FriendItem> offlineFriends = new ArrayList<>();
            List<FriendItem> onlineFriends = new ArrayList<>();
            // A new list each time; with no friends it stays empty and the channel component hides
            // its title.
            mFriendItems = new ArrayList<>();
            if (friends != null && !friends.isEmpty()) {
                UserInfoModule userInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
                // A burst targets one platform only when the current strategy is still valid and
                // carries a targetMatch other than UNLIMIT.
                boolean checkClearIfMatch = (mCacheTask.mCurStrategy != null && mCacheTask.mCurStrategy.isValid() && mCacheTask.mCurStrategy.targetMatch != LoadDataStrategy.UNLIMIT);
                boolean clearFastReq = false;
                for (FindFriend friend : friends) {
                    // The online count includes every type, type 3 as well, and feeds the guide
                    // threshold below.
                    if (friend.isOnline()) {
                        onLineFriends += 1;
                    }

                    //红点同步
                    if (mNewFriendUids.contains(friend.getUid())) {
                        friend.setNewFirend(true);
                    } else {
                        friend.setNewFirend(false);
                    }
                    RelationInfo relationInfo = getServiceManager().getService(IRelationService.class).getRelationLocal(friend.getUid());
                    FriendItem friendItem = new FriendItem(friend, relationInfo);

                    // Type 3 rows form their own group whatever their online state and are placed
                    // between online and offline rows.
                    if (friend.getType() == 3) {
                        hagoFriends.add(friendItem);
                    } else if (!friend.isOnline()) {
                        offlineFriends.add(friendItem);
                    } else {
                        onlineFriends.add(friendItem);
                    }
                    // Only the first matching friend matters; e.g. during a contact burst (target
                    // 1) the first type 1 friend sets clearFastReq.
                    if (checkClearIfMatch && !clearFastReq && friend.getType() == mCacheTask.mCurStrategy.targetMatch) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "has match type data,clear fast request:" + mCacheTask.mCurStrategy.targetMatch);
                        }
                        clearFastReq = true;
                    }
                    // Types 0, 1 and 2 each clear their platform's fast-check flag, so
                    // loadFindFriendData no longer forces an immediate request on their account.
                    long type = friend.getType();
                    if (type == 2L) {
                        mCacheTask.mLocationFastCheck = false;
                    } else if (type == 1L) {
                        mCacheTask.mContactFastCheck = false;
                    } else if (type == 0L) {
                        mCacheTask.mFbFastCheck = false;
                    }
                }

                // Replaces the burst with the plain 10-minute repeat; with checkLastTime set, the
                // next run waits ten minutes from the request just made.
                if (clearFastReq) {
                    mCacheTask.setStrategy(false, true, LoadDataStrategy.createFindFriendPageStrategy());
                }
            }
            initOnlineFriendsNumConfig();
            PlatformPermissionModuleData platformPermissionModuleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            boolean isFriendsListStatusSucess = platformPermissionModuleData.friendsListStatus.isSuccess();
            // Example: a threshold of 5 and 3 online friends shows the invite guide, but only if
            // the module reports the list fetch as successful.
            if (isFriendsListStatusSucess && onLineFriends < onLineFriendsNum) {
                //列表拉取成功且在线好友不足时显示引导
                isShowGuide = true;
            }


            // A fresh list is built each time, and the window receives it only on the main thread.
            mShowDatas = new ArrayList<>();
            mShowDatas.add(new SearchFriendItem());
            mShowDatas.add(new GameFaceItem());
            // The create-group row and its show event depend on this test returning its A group.
            if (NAB.A.equals(NewABDefine.DISCOVER_PEOPLE_CREAT_GROUP.getTest())) {
                mShowDatas.add(new CreateGroupItem());
                reportPlayTogether();
            }
            if (inviteData == null) {
                inviteData = new InviteData();
            }
            mShowDatas.add(new InviteFriendItem(inviteData));
            // The guide type is fetched once per visit, so isShowGuide from later rebuilds does
            // not change the guide.
            requestGuideType(isShowGuide);
            // Prompts are added in a fixed order with Zalo first, which updateZaloItem relies on
            // when removing it.
            mChannelItems.clear();

            if (RuntimeContext.sIsDebuggable && MLog.isLogLevelBlowInfo()) {
                MLog.info("tester", "mZaloState.permissionState = " + (mZaloState == null ? "null" : mZaloState.permissionState));
            }

            if (AccountUtil.isShowZaloBind() && mZaloState != null &&
                    (mZaloState.permissionState == CheckStatus.UNAUTH)) {
                mChannelItems.add(new ChannelItem(6));
            }
            if (mLocationState != null &&
                    (mLocationState.permissionState == CheckStatus.UNAUTH)) {
                mChannelItems.add(new ChannelItem(2));
            }
            if (!AccountUtil.hideFacebookBind()) {
                if (mFacebookState != null &&
                        (mFacebookState.permissionState == CheckStatus.UNAUTH)) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "guide fb status:" + mFacebookState.permissionState);
                    }
                    mChannelItems.add(new ChannelItem(1));
                }
                if (mFacebookState != null && mFacebookState.permissionState == CheckStatus.EXPIRE) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "guide fb status:" + mFacebookState.permissionState);
                    }
                    mChannelItems.add(new ChannelItem(4));
                }
            }
            if (mContactState != null &&
                    (mContactState.permissionState == CheckStatus.UNAUTH)) {
                mChannelItems.add(new ChannelItem(3));
            }

            // Type 3 rows follow the chat session order when sessions are known.
            sortHagoFriends(hagoFriends);

            // Row order: online friends, then type 3 friends, then offline friends.
            mFriendItems.addAll(onlineFriends);
            mFriendItems.addAll(hagoFriends);
            mFriendItems.addAll(offlineFriends);

            ChannelListData channelListData = new ChannelListData();
            channelListData.setChannelList(mChannelItems);
            channelListData.setShowTitle(!FP.empty(mFriendItems));
            ChannelListComponentItem listComponentItem = new ChannelListComponentItem(channelListData);
            mShowDatas.add(listComponentItem);
            mShowDatas.addAll(mFriendItems);

            // -1 means no ad row; any other value counts rows from the start of the friend
            // section. The slot id is the same one loadAd uses.
            int adLineNumber = getServiceManager().getService(IAdService.class).getAdLineNumber(4);

            //广告位置按好友列表起始位置偏移
            if (adLineNumber != -1) {
                // Example: 5 header rows and 10 friends give size 15; adLineNumber 3 puts the ad
                // at index 8, after the third friend. The result is clamped to 0..size, so a value
                // of 20 appends it at index 15 and a large negative value puts it first.
                int size = mShowDatas.size();
                int friendSize = mFriendItems.size();
                //非好友条目总数
                int allFriendSize = size - friendSize;
                int result = allFriendSize + adLineNumber;

                if (result < 0) {
                    result = 0;
                }

                if (size < result) {
                    result = size;
                }

                AdContainerItem adContainerItem = new AdContainerItem();
                mShowDatas.add(result, adContainerItem);
            }

            // The window is checked again on the main thread because it may have been detached
            // while the rows were built; onSuccess is told whether any friend came back.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mWindow != null) {
                        mWindow.setDatas(mShowDatas);
                        mWindow.onSuccess(friends != null && !friends.isEmpty());
                    }
                }
            });


        }

    }

    /**
     * Lets zaloAction skip the binding flow when the current login already has this type.
     */
    private boolean isZaloLoginType() {
        return AccountUtil.getUid() > 0 && AccountUtil.getsLoginType()
                == 7;
    }

    /**
     * Moves type 3 rows into the order of mChatSessions by uid; rows without a session keep their
     * relative order at the end. Example: sessions for B and A with rows A, C, B give B, A, C.
     * Nothing changes until the observer has delivered a non-empty list.
     */
    private void sortHagoFriends(List<FriendItem> hagoFriends) {
        //会话列表未就绪时不排序
        if (!mChatSessionsReady) {
            return;
        }

        if (mChatSessions.isEmpty()) {
            return;
        }

        if (hagoFriends == null) {
            return;
        }

        List<FriendItem> tmpList = new ArrayList<>();
        tmpList.addAll(hagoFriends);
        hagoFriends.clear();

        for (IChatSession session : mChatSessions) {
            long uid = session.getUid();
            for (int i = 0; i < tmpList.size(); i++) {
                FriendItem item = tmpList.get(i);
                if (item.data().mFriend.getUid() == uid) {
                    hagoFriends.add(item);
                    // Removing the match shrinks the search for later sessions and places each row
                    // at most once.
                    tmpList.remove(i);
                    break;
                }
            }
        }

        hagoFriends.addAll(tmpList);
    }

    /**
     * PermissionData types use their own numbering: 0 Facebook bind, 3 Facebook expire, 2
     * contacts, 1 location; any other value does nothing.
     */
    @Override
    public void onFuncClick(PermissionData data, int position) {
        if (!canClick()) {
            return;
        }
        if (data.type == 0) {
            facebookAction();
        } else if (data.type == 3) {
            facebookExpireAction();
        } else if (data.type == 2) {
            contactAction();
        } else if (data.type == 1) {
            locationAction();
        }

    }

    /**
     * Requests the location permission and writes the result into mLocationState, which fires
     * onLocationPermissionChange; a grant also shows a success toast.
     */
    private void locationAction() {
        PermissionHelper.requestLocationPermission(mContext,
                new IPermissionListener() {
                    @Override
                    public void onPermissionGranted(@NonNull String[] permission) {
                        if (mLocationState != null) {
                            mLocationState.setValue("permissionState", CheckStatus.AUTH);
                            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.tips_connect_success), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull String[] permission) {
                        if (mLocationState != null) {
                            mLocationState.setValue("permissionState", CheckStatus.UNAUTH);
                        }
                    }
                }, true);
    }

    /**
     * Guide types map differently from PermissionData: 1 Facebook, 4 expire, 3 contacts, 2
     * location, and 0 opens the share list and reports the invite click.
     */
    @Override
    public void onFuncClick(Guide data, int position) {
        if (!canClick()) {
            return;
        }
        if (data.type == 1) {
            facebookAction();
        } else if (data.type == 4) {
            facebookExpireAction();
        } else if (data.type == 3) {
            contactAction();
        } else if (data.type == 2) {
            locationAction();
        } else if (data.type == 0) {
            sendMessage(BaseMsgDef.MSG_SHARE_LIST);
            reportInviteClick();
        }
    }


    /**
     * ChannelItem types match those created in parseShowData: 3 contacts, 2 location, 1 Facebook,
     * 4 Facebook expire, 6 Zalo.
     */
    @Override
    public void onFindChannelClick(ChannelItem item) {
        if (item == null) {
            return;
        }
        int type = item.getType();
        if (type == 3) {
            contactAction();
        } else if (type == 2) {
            locationAction();
        } else if (type == 1) {
            facebookAction();
        } else if (type == 4) {
            facebookExpireAction();
        } else if (type == 6) {
            zaloAction();
        }
    }

    /**
     * Removes the first prompt only when it is the Zalo one, which parseShowData always adds first
     * when present, then refreshes the adapter.
     */
    private void updateZaloItem() {
        if (mChannelItems.size() >= 1 && mChannelItems.get(0).getType() == 6) {
            mChannelItems.remove(0);
            mWindow.updateAdapter();
        }
    }


    /**
     * Does nothing when isZaloLoginType holds; guests are sent to the login flow through the
     * dispatcher, and logged-in users bind, after which the Zalo prompt is removed. Cancel and
     * errors are ignored.
     */
    private void zaloAction() {
        if (isZaloLoginType()) {
            return;
        }
        if (AccountUtil.isLoginByGuest()) {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GUEST_LOGIN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_type", 7);
            bundle.putInt("key_login_source", 6);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        } else {
            PlatformPermissionModule module = KvoModuleManager
                    .getModule(PlatformPermissionModule.class);
            module.bindZalo(new IBindThirdPartyAccountCallBack() {
                @Override
                public void onSuccess() {
                    updateZaloItem();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int errorCode, Exception e) {
                }
            });
        }

    }

    /**
     * Mirrors locationAction for contacts; the state change fires onContactPermissionChange and
     * with it the upload check.
     */
    private void contactAction() {
        PermissionHelper.requestContactPermission(mContext, new IPermissionListener() {
            @Override
            public void onPermissionGranted(@NonNull String[] permission) {
                if (mContactState != null) {
                    mContactState.setValue("permissionState", CheckStatus.AUTH);
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.tips_connect_success), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onPermissionDenied(@NonNull String[] permission) {
                if (mContactState != null) {
                    mContactState.setValue("permissionState", CheckStatus.UNAUTH);
                }
            }
        });
    }

    /**
     * Guests go to the login flow first; logged-in users bind when the state is UNAUTH and
     * authorize again when it is EXPIRE. AUTH and UNCHECK do nothing.
     */
    private void facebookAction() {
        if (mFacebookState == null) {
            return;
        }
        //需要登录
        if (AccountUtil.isLoginByGuest()) {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GUEST_LOGIN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_type", 1);
            bundle.putInt("key_login_source", 5);
            msg.setData(bundle);
            sendMessage(msg);
        } else if (mFacebookState.permissionState == CheckStatus.UNAUTH) { //需要绑定
            PlatformPermissionModule module = KvoModuleManager
                    .getModule(PlatformPermissionModule.class);
            module.bindFacebook(mBindThirdPartyAccountCallBack);
        } else if (mFacebookState.permissionState == CheckStatus.EXPIRE) { //expire 需要授权
            PlatformPermissionModule module = KvoModuleManager
                    .getModule(PlatformPermissionModule.class);
            module.authFacebook(mThirdPartyAuthorizationCallBack);
        }
    }

    /**
     * Authorizes again only when the Facebook state is EXPIRE.
     */
    private void facebookExpireAction() {
        if (mFacebookState == null) {
            return;
        }
        if (mFacebookState.permissionState == CheckStatus.EXPIRE) {
            PlatformPermissionModule module = KvoModuleManager
                    .getModule(PlatformPermissionModule.class);
            module.authFacebook(mThirdPartyAuthorizationCallBack);
        }

    }
    //*****************基于模块**************//


    @Override
    public void onSearchClick() {
        // Every click handler goes through canClick, so taps within 300 ms of the last accepted
        // one are dropped.
        if (!canClick()) {
            return;
        }
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationBaseDef.IM_POP_SEARCH_FRIENDS_PAGE, 1));
        reportFindClick();
    }

    @Override
    public void onShareInviteClick(int type) {

        if (!canClick()) {
            return;
        }

        // mIsNewInForShare is true only for the first share click after attach and is cleared
        // right after the message is sent.
        sendMessage(BaseMsgDef.MSG_SHARE_FIND_FRIEND, type, 7, mIsNewInForShare);
        mIsNewInForShare = false;
        reportShareClick(type);

    }


    /**
     * Flags the displayed friend with this uid as new and refreshes its row; the loop stops at the
     * first uid match, and a row already flagged is left as it is.
     */
    private void findAndSetNewFriend(long uid) {
        if (mFriendItems == null) {
            return;
        }
        for (FriendItem item : mFriendItems) {
            FindFriend friend = item.data().mFriend;
            if (friend == null) {
                continue;
            }
            if (friend.getUid() != uid) {
                continue;
            }
            if (!friend.isNewFirend()) {
                friend.setNewFirend(true);
                findAndUpdateItem(item);
            }
            break;
        }
    }

    /**
     * Copy of the normal chat sessions, refreshed by chatSessionObserver and used only to order
     * type 3 rows.
     */
    private List<IChatSession> mChatSessions = new ArrayList<>();
    /**
     * False until the observer fires after attach; sortHagoFriends keeps the original order while
     * it is false.
     */
    private boolean mChatSessionsReady = false;

    private Observer<List<IChatSession>> chatSessionObserver = new Observer<List<IChatSession>>() {
        @Override
        public void onChanged(@Nullable List<IChatSession> chatSessions) {
            mChatSessions.clear();
            mChatSessions.addAll(chatSessions);
            mChatSessionsReady = true;
        }
    };

    /**
     * Refreshes one row by its position in mShowDatas, then updates the more-new-friends hint.
     */
    private void findAndUpdateItem(FriendItem item) {
        if (mShowDatas == null || item == null) {
            return;
        }
        int posistion = mShowDatas.indexOf(item);
        if (posistion < 0 || posistion >= mShowDatas.size()) {
            return;
        }

        if (mWindow != null) {
            mWindow.updateItem(posistion);
        }
        checkShowMoreNewFriends();
    }

    /**
     * Clears the new flag once a friend is opened. The long uid is boxed, so remove matches by
     * value rather than treating it as an index.
     */
    private void setNewFriendNot(FriendData data, int position) {
        if (data == null) {
            return;
        }
        if (data.mFriend == null) {
            return;
        }
        long uid = data.mFriend.getUid();
        mNewFriendUids.remove(uid);
        data.mFriend.setNewFirend(false);
        if (mWindow != null) {
            mWindow.updateItem(position);
        }
    }

    /**
     * Opens chat with the friend, reports the click, then clears the friend's new flag and
     * refreshes the row.
     */
    @Override
    public void onFriendItemClick(FriendData friendItem, int position) {
        if (!canClick()) {
            return;
        }
        ImPageSourceData pageBean = new ImPageSourceData(friendItem.mFriend.getUid(), 2);
        if (ServiceManagerProxy.getService(ImService.class) != null) {
            ServiceManagerProxy.getService(ImService.class).openImPage(pageBean);
        }
        reportListClick(friendItem.mFriend);
        setNewFriendNot(friendItem, position);
    }

    /**
     * Opens the profile page through a notification instead of chat; reporting and clearing the
     * new flag match onFriendItemClick.
     */
    @Override
    public void onAvatarClick(FriendData friendItem, int position) {
        if (!canClick()) {
            return;
        }
        ProfileReportBean bean = new ProfileReportBean();
        bean.setUid(friendItem.mFriend.getUid());
        bean.setShowSource(ProfileReportBean.ShowSource.getPlayWithFriends());
        bean.setSource(3);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.OPEN_USER_NEW_PROFILE, bean));
        reportHeadClick(friendItem.mFriend);
        setNewFriendNot(friendItem, position);
    }

    /**
     * Like onFriendItemClick, but the click is reported only when the friend's online status is 1.
     */
    @Override
    public void onPlayClick(FriendData friendItem, int position) {
        if (!canClick()) {
            return;
        }
        ImPageSourceData pageBean = new ImPageSourceData(friendItem.mFriend.getUid(), 2);
        if (ServiceManagerProxy.getService(ImService.class) != null) {
            ServiceManagerProxy.getService(ImService.class).openImPage(pageBean);
        }
        if (friendItem.mFriend.getOnlineStatus() == 1) {
            reportOnlineClick(friendItem.mFriend);
        }
        setNewFriendNot(friendItem, position);
    }


    /**
     * On the first load the enter strategy runs at once, then the 10-minute repeat; later
     * refreshes use the immediate strategy, whose 0 ms interval also runs at once, then the
     * repeat. This method never clears FIRST_LOAD_FRIEND_DATA; loadFindFriendData does.
     */
    @Override
    public void autoRefresh() {
        if (FIRST_LOAD_FRIEND_DATA) {
            mCacheTask.setStrategy(true, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createEnterPageStrategy());
        } else {
            mCacheTask.setStrategy(false, false, LoadDataStrategy.createFindFriendPageStrategy(), LoadDataStrategy.createImmeStrategy());
        }
    }

    /**
     * Static, so the last open or closed choice carries over to later visits and is copied into
     * inviteData by requestGuideType.
     */
    public static boolean isGuideOpen = true;

    /**
     * Records the choice and reports 1 for open, 2 for closed.
     */
    @Override
    public void updateIsGuideOpen(boolean isOpen) {

        isGuideOpen = isOpen;
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                .put("function_id", "click_pop").put("pop_open_type", "" + (isOpen ? "1" : "2")));
    }

    @Override
    public void onGameFaceClick() {
        sendMessage(MsgGameDefProvider.SELECT_SAMESCREEN);
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                .put("function_id", "game_with_friend"));
    }

    @Override
    public void onCreateGroupClick() {
        CreateChannelParams params = CreateChannelParams.obtain("", CreateChannelParams.From.PLAY_WITH_FRIENDS);
        ChannelCreatorControllerEnter.INSTANCE.go(params, true);
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023771")
                .put("function_id", "discover_people_play_together_click"));
    }


    @Override
    public List<BaseShareChannel> getChannels() {
        return getServiceManager().getService(IIntlShareService.class).getChannelsByPage(this);
    }

    /**
     * Scrolls to the first friend still flagged new that the user has not scrolled past; nothing
     * happens when that row is not found in mShowDatas.
     */
    @Override
    public void moveNewFriendToTop() {
        if (mShowDatas == null || mFriendItems == null) {
            return;
        }

        FriendItem topItem = null;
        for (FriendItem item : mFriendItems) {
            FriendData data = item.data();
            if (data == null) {
                continue;
            }

            if (!data.mIsShown && data.mFriend.isNewFirend()) {
                topItem = item;
                break;
            }
        }

        if (topItem == null) {
            return;
        }

        int position = mShowDatas.indexOf(topItem);
        if (position < 0 || position >= mShowDatas.size()) {
            return;
        }

        if (mWindow != null) {
            mWindow.scrollToPosition(position);
        }
    }

    /**
     * check 下方是否有新显示红点
     */
    public void checkShowMoreNewFriends() {
        if (mWindow != null) {
            mWindow.isShowMoreNewFriends(hasNewFriendNotShow());
        }
    }

    /**
     * Marks friends as seen up to the last visible row. Example: with 5 non-friend rows and last
     * visible index 7, topIndex is 2 and friends 0 to 2 are marked; an index below 5 covers only
     * header rows and marks nothing.
     */
    @Override
    public void updateLastVisibleItemPosition(int lastVisibleItem) {
        if (mFriendItems == null || mShowDatas == null) {
            return;
        }

        int otherItemSize = mShowDatas.size() - mFriendItems.size();
        //仅仅是非好友视图的滚动
        if (lastVisibleItem < otherItemSize) {
            return;
        }

        int topIndex = lastVisibleItem - otherItemSize;
        for (int i = 0; i <= topIndex && i < mFriendItems.size(); i++) {
            FriendItem item = mFriendItems.get(i);
            item.data().mIsShown = true;
        }
        checkShowMoreNewFriends();
    }

    /**
     * The ad is loaded into the container; on success the parent is shown at full width and
     * wrapped height, and closing the ad collapses the parent to zero size. Errors leave the
     * parent as it was.
     */
    @Override
    public void loadAd(ViewGroup adContainerParent, ViewGroup adContainer) {
        getServiceManager().getService(IAdService.class).loadAd(4, adContainer, new IAdCallback() {
            @Override
            public void onAdLoadSuccess(AdEntity adEntity) {
                if (adContainerParent != null) {
                    ViewGroup.LayoutParams params = adContainerParent.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adContainerParent.setLayoutParams(params);
                    adContainerParent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onAdClickClose() {
                super.onAdClickClose();
                if (adContainerParent != null) {
                    ViewGroup.LayoutParams params = adContainerParent.getLayoutParams();
                    params.width = 0;
                    params.height = 0;
                    adContainerParent.setLayoutParams(params);
                }
            }
        });
    }


    /**
     * Scans friend rows from the end for one still flagged new and not yet seen; returns false
     * early when there are no rows or no new uids for this visit.
     */
    @Override
    /**
     * 下方是否有新朋友
     */
    public boolean hasNewFriendNotShow() {
        if (mFriendItems == null || mFriendItems.isEmpty()) {
            return false;
        }
        if (mNewFriendUids.isEmpty()) {
            return false;
        }

        for (int i = mFriendItems.size() - 1; i >= 0; i--) {
            FriendItem friendItem = mFriendItems.get(i);
            FriendData friendData = friendItem.data();
            if (friendData == null) {
                continue;
            }
            if (!friendData.mIsShown && friendData.mFriend.isNewFirend()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public IIntlShareService getShareService() {
        return getServiceManager().getService(IIntlShareService.class);
    }

    /**
     * Set by requestGuideType's callback; stays at its previous value until the server answers.
     */
    private int mGuideType;

    @Override
    public int getGuideType() {
        return mGuideType;
    }

    @Override
    public Map<String, String> getShareConfig() {
        return getServiceManager().getService(IIntlShareService.class).getShareConfigByPage("play_with_friends");
    }

    @Override
    public void showProgress() {
        mDialogLinkManager.showDialog(new ProgressDialog());
    }

    @Override
    public void dismissProgress() {
        mDialogLinkManager.dismissDialog();
    }


    /**
     * 当前窗口是否在最上层
     */
    private boolean isAtTop() {
        return mWindow != null && mWindowMgr.getCurrentWindow() == mWindow;
    }

    /**
     * Called from MaxLimitCacheTask.setStrategy; the toast is posted to the main thread and shown
     * only while this window is on top.
     */
    @Override
    public void onNetWorkErr() {
        if (isAtTop()) {
            YYTaskExecutor.postToMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(mContext, R.string.check_network_and_retry, Toast.LENGTH_SHORT);
                        }
                    });
        }

    }

    public String getPageName() {
        return "new_play_with_friends";
    }

    /**
     * True after attach until the first share click; sent along with the share message.
     */
    private boolean mIsNewInForShare;

    /**
     * Callback for authorizing an expired Facebook link again; each outcome posts a toast to the
     * main thread.
     */
    private IThirdPartyAuthorizationCallBack mThirdPartyAuthorizationCallBack = new IThirdPartyAuthorizationCallBack() {
        @Override
        public void onSuccess(LoginSuccessResult data) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.bind_fb_success, Toast.LENGTH_LONG);
                }
            });

        }

        @Override
        public void onCancel() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.fb_bind_cancel, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onError(int errorCode, Exception e) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_bind_fail), Toast.LENGTH_LONG);
                }
            });
        }
    };

    /**
     * Callback for binding Facebook; known error codes map to specific message resources, and
     * 20422 opens the account-switch dialog instead of a toast.
     */
    private IBindThirdPartyAccountCallBack mBindThirdPartyAccountCallBack = new IBindThirdPartyAccountCallBack() {
        @Override
        public void onSuccess() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils
                            .showToast(mContext, ResourceUtils.getString(R.string.tips_connect_success), Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onCancel() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.fb_bind_cancel, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onError(int errorCode, Exception e) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 20410) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_no_phone_login), Toast.LENGTH_LONG);
                    } else if (errorCode == 20413) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_account_has_bind_other_phone), Toast.LENGTH_LONG);
                    } else if (errorCode == 20412) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_phone_has_bind_other_account), Toast.LENGTH_LONG);
                    } else if (errorCode == 20422) {
                        showSwitchAccountDialog();
                    } else {
                        ToastUtils
                                .showToast(mContext, ResourceUtils.getString(R.string.fb_connect_fail), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

    /**
     * On OK the switch-bind message is sent with a login callback; success pops this window on the
     * main thread, cancel and error do nothing. The local DialogLinkManager shadows the field of
     * the same name.
     */
    private void showSwitchAccountDialog() {
        final DialogLinkManager mDialogLinkManager = new DialogLinkManager(mContext);
        OkCancelDialog tipsDialog = new OkCancelDialog(ResourceUtils.getString(R.string.facebook_switch_account), ResourceUtils.getString(com.yy.appbase.R.string.contact_dialog_ok), ResourceUtils.getString(com.yy.appbase.R.string.contact_dialog_cancel), true, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                sendMessage(BaseMsgDef.MSG_FACEBOOK_SWITCH_BIND, -1, -1, new IFacebookLoginCallback() {
                    @Override
                    public void onSuccess() {
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mWindow != null) {
                                    mWindowMgr.popWindow(false, mWindow);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String errorCode, String des) {
                    }
                });
            }
        });
        mDialogLinkManager.showDialog(tipsDialog);
    }

    /**
     * Accepts a click when more than 300 ms separate it from the last accepted one. Example:
     * accepted at t, then t+200 is dropped and t+350 accepted. Math.abs also accepts a click after
     * the clock moves back by more than 300 ms; mLastClickTs starts at 0, so the first click
     * passes.
     */
    private boolean canClick() {
        long cur = System.currentTimeMillis();
        if (Math.abs(cur - mLastClickTs) > 300) {
            mLastClickTs = cur;
            return true;
        }
        return false;
    }

    /**
     * Shared page-click event that carries only a function id.
     */
    private void report(String funcId) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                .put("page_id", "find_friends").put("function_id", funcId));
    }

    private void reportPlayTogether() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023771").put("function_id", "discover_people_play_together_show"));
    }

    private void reportOnlineClick(FindFriend friend) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                .put("page_id", "find_friends").put("function_id", "online_friends_click")
                .put("friend_type", getFriendType(friend))
                .put("uid", String.valueOf(friend.getUid()))
        );
    }

    private void reportOnlineAdd(FindFriend friend) {
        if (friend != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                    .put("page_id", "find_friends").put("function_id", "online_friends_add")
                    .put("friend_type", getFriendType(friend))
                    .put("uid", String.valueOf(friend.getUid()))
            );
        }
    }

    /**
     * Builds the friend_type JSON for click events. Types 0, 1 and 2 map to fb, contacts and
     * nearby, 5 and 6 become inviter and invitee, and anything else gets the default source.
     * Example: type 1, online status 1 and bHagoFriend 0 give
     * {"source":"contacts","online":1,"add_flag":0}. A null friend yields an empty string.
     */
    private String getFriendType(FindFriend friend) {
        if (friend != null) {
            JsonObject jsonObject = new JsonObject();
            long type = friend.getType();
            String sourceStr = type == 0L ? "fb"
                    : type == 1L ? "contacts"
                            : type == 2L ? "nearby" : "hago_friend";
            if (type == 5L) {
                sourceStr = "inviter";
            }
            if (type == 6L) {
                sourceStr = "invitee";
            }
            jsonObject.addProperty("source", sourceStr);
            jsonObject.addProperty("online", friend.getOnlineStatus() == 1 ? 1 : 0);
            jsonObject.addProperty("add_flag", friend.getbHagoFriend() == 1 ? 1 : 0);
            return jsonObject.toString();
        }
        return "";
    }

    /**
     * Asks the server once per visit and fills inviteData: server type 1 or 2 wins, else the first
     * two visits get type 3, else a low online count gets type 4, else no guide (0). The window is
     * refreshed and the type reported; a null inviteData or any error leaves the guide unchanged.
     */
    private void requestGuideType(final boolean isShowGuide) {
        if (hasRequestGuideType) {
            return;
        }
        hasRequestGuideType = true;

        IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
        userInfoService.getFindFriendGuideType(AccountUtil.getUid(), new OnGetGuideTypeCallback() {
            @Override
            public void onGetGuideTypeSuccess(int guideType) {
                if (inviteData == null) {
                    return;
                }
                if (guideType == 1) {
                    mGuideType = 1;
                    inviteData.setGuideOpen(isGuideOpen);
                    inviteData.setNeedShowGuide(true);
                    inviteData.setBubbleContent(ResourceUtils.getString(R.string.tips_share_pk_game_guide));
                } else if (guideType == 2) {
                    mGuideType = 2;
                    inviteData.setNeedShowGuide(true);
                    inviteData.setGuideOpen(isGuideOpen);
                    inviteData.setBubbleContent(ResourceUtils.getString(R.string.tips_share_single_game_guide));
                } else if (enterFriendsTime < 3) {
                    mGuideType = 3;
                    inviteData.setGuideOpen(isGuideOpen);
                    inviteData.setNeedShowGuide(true);
                    inviteData.setBubbleContent(ResourceUtils.getString(R.string.face_pk_guide));
                } else if (isShowGuide) {
                    mGuideType = 4;
                    inviteData.setNeedShowGuide(true);
                    inviteData.setGuideOpen(isGuideOpen);
                    inviteData.setBubbleContent(ResourceUtils.getString(R.string.invite_friends_guide));
                } else {
                    //普通渠道
                    mGuideType = 0;
                    inviteData.setNeedShowGuide(false);
                }

                if (mWindow != null) {
                    mWindow.updateAdapter();
                }

                reportPopType(mGuideType);
            }


            @Override
            public void onResponseError(int code, String msg, String extra) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }


    private void reportOfflineAdd(FindFriend friend) {
        if (friend != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                    .put("page_id", "find_friends").put("function_id", "offline_friends_add")
                    .put("friend_type", getFriendType(friend)).put("uid", String.valueOf(friend.getUid())));
        }
    }

    private void reportFindClick() {
        report("friends_find_click");
    }

    private void reportListClick(FindFriend friend) {
        if (friend != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223").put("page_id", "find_friends")
                    .put("function_id", "list_click").put("friend_type", getFriendType(friend))
                    .put("uid", String.valueOf(friend.getUid())));
        }
    }

    private void reportHeadClick(FindFriend friend) {
        if (friend != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223").put("page_id", "find_friends")
                    .put("function_id", "head_click").put("friend_type", getFriendType(friend))
                    .put("uid", String.valueOf(friend.getUid())));
        }
    }

    private void reportInviteClick() {
        report("invite_click");
    }

    private void reportHasAddFriends() {
        report("have_add_friends");
    }

    /**
     * The system share channel reports a fixed function id without a channel name; other channels
     * report only when ShareChannelIdDef gives them a non-empty report name.
     */
    private void reportShareClick(int channel) {
        if (channel == ShareChannelIdDef.SYSTEM) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023801")
                    .put("function_id", "3").put("page_id", "7"));
            return;
        }
        String shareChannel = ShareChannelIdDef.getReportChannel(channel);
        if (StringUtils.isNotEmpty(shareChannel)) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023801")
                    .put("function_id", "1").put("page_id", "7").put("share_channel", shareChannel));
        }
    }

    /**
     * Maps the guide type to the reported pop value: 0 to 1, 4 to 2, 3 to 3, 1 to 4, 2 to 5; any
     * other type keeps -1 and is not reported.
     */
    private void reportPopType(int type) {
        int ipop = -1;
        switch (type) {
            case 0:
                ipop = 1;
                break;
            case 4:
                ipop = 2;
                break;
            case 3:
                ipop = 3;
                break;
            case 1:
                ipop = 4;
                break;
            case 2:
                ipop = 5;
                break;
        }
        if (ipop > 0) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                    .put("page_id", "find_friends").put("pop_type", "" + ipop));
        }
    }


    /**
     * Counts friends per source and online state on a background task and reports them with the
     * bind and permission state. The list is copied first so later changes to the caller's list do
     * not affect the counts; null counts as empty.
     */
    private void reportDatas(List<FindFriend> friends) {
        if (friends == null) {
            friends = new ArrayList<>();
        }
        final ArrayList<FindFriend> fFriends = new ArrayList<>(friends);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int fbOnline = 0;
                int contactOnline = 0;
                int nearOnline = 0;
                int hagoOnline = 0;

                int fbOffline = 0;
                int contactOffline = 0;

                int newFriends = 0;
                if (fFriends == null || fFriends.isEmpty()) {

                } else {
                    boolean reportAddFriend = false;
                    for (FindFriend friend : fFriends) {
                        // The has-add event fires at most once per report, at the first friend
                        // whose bHagoFriend is 0.
                        if (!reportAddFriend) {
                            reportAddFriend = friend.getbHagoFriend() == 0;
                            if (reportAddFriend) {
                                reportHasAddFriends();
                            }
                        }
                        long type = friend.getType();
                        boolean online = friend.getOnlineStatus() == 1;
                        // Facebook and contact friends are counted both online and offline; type 2
                        // and type 3 friends only when online.
                        if (type == 0L) {
                            if (online) {
                                fbOnline++;
                            } else {
                                fbOffline++;
                            }
                        } else if (type == 1L) {
                            if (online) {
                                contactOnline++;
                            } else {
                                contactOffline++;
                            }
                        } else if (type == 2L && online) {
                            nearOnline++;
                        } else if (type == 3L && online) {
                            hagoOnline++;
                        }

                        if (friend.isNewFirend()) {
                            newFriends++;
                        }
                    }
                }

                // && binds tighter than ||, so bound means either the server said no upload is
                // needed or permission is AUTH; a null state counts as unbound.
                boolean fbBind = mFacebookState != null
                        && (mFacebookState.checkNeedUpload != null
                        && !mFacebookState.checkNeedUpload.need || mFacebookState.permissionState == CheckStatus.AUTH);

                boolean contactAuth = mContactState != null
                        && (mContactState.checkNeedUpload != null
                        && !mContactState.checkNeedUpload.need || mContactState.permissionState == CheckStatus.AUTH);
                boolean locationAuth = mLocationState != null && mLocationState.permissionState == CheckStatus.AUTH;

                JsonObject friendsNum = new JsonObject();
                friendsNum.addProperty("fb_online", fbOnline);
                friendsNum.addProperty("contact_online", contactOnline);
                friendsNum.addProperty("nearby_online", nearOnline);
                friendsNum.addProperty("hago_online", hagoOnline);

                friendsNum.addProperty("fb_offline", fbOffline);
                friendsNum.addProperty("contact_offline", contactOffline);
                friendsNum.addProperty("new_friend", newFriends);


                JsonObject stateId = new JsonObject();
                stateId.addProperty("bind_fb", fbBind ? 1 : 0);
                stateId.addProperty("auth_contact", contactAuth ? 1 : 0);
                stateId.addProperty("auth_location", locationAuth ? 1 : 0);

                String stateStr = stateId.toString();
                String friendSum = friendsNum.toString();
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "report data func:" + stateStr + " friendsNum:" + friendSum);
                }
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025223")
                        .put("page_id", "find_friends").put("state_id", stateStr)
                        .put("friends_num", friendSum).put("function_id", "show"));

            }
        });
    }


}
