/*
 * Plugs a custom Channel into the HMR IM SDK so that its RPCs, push notifications and groupcast
 * subscriptions travel over the app's own ProtoManager connection instead of a connection of the
 * SDK's own. init builds and registers that Channel, starts HMR and schedules a periodic switch
 * check. open then decides from MsgProtocolSwitch whether to open HMR for a user. requestSwitch
 * asks the server whether CIM should be used and opens or closes HMR when the answer flips.
 * Incoming pushes reach the SDK through CIMProtoNotifyImpl, which fans them out to the handler set
 * the Channel fills. init must succeed before open, reset or the inspector do anything, and reset
 * tears down what open and init set up.
 */
package com.yy.im.cim;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hummer.im.HMR;
import com.hummer.im._internals.IMRPC;
import com.hummer.im._internals.log.Log;
import com.hummer.im._internals.services.user.UserService;
import com.hummer.im._internals.shared.ServiceProvider;
import com.hummer.im.model.completion.CompletionUtils;
import com.hummer.im.model.completion.RichCompletion;
import com.hummer.im.model.id.User;
import com.hummer.im.service.Channel;
import com.hummer.im.service.MQService;
import com.yy.appbase.account.AccountUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.VersionUtil;
import com.yy.hiyo.im.base.PushTagManager;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.ICIMProtoCallback;
import com.yy.hiyo.proto.callback.ICIMProtoNotify;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.im.protocol.MsgProtocolSwitch;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.ihago.base.srv.pubsubgroup.ClearGroupReq;
import net.ihago.base.srv.pubsubgroup.ClearGroupRes;
import net.ihago.base.srv.pubsubgroup.SubGroupReq;
import net.ihago.base.srv.pubsubgroup.SubGroupRes;
import net.ihago.base.srv.pubsubgroup.UnsubGroupReq;
import net.ihago.base.srv.pubsubgroup.UnsubGroupRes;
import net.ihago.im.api.imcheck.CheckUseCimRequest;
import net.ihago.im.api.imcheck.CheckUseCimResponse;

/**
 * A single shared instance holds all module state; sInitSuccess and sChannel are static, so they
 * survive across calls to init and reset.
 */
public enum CIMModule {
    INSTANCE;

    private static final String TAG = "[Hago-CIM]";

    /**
     * Set to true only after every step of init's try block has completed, and set back to false
     * only when that block throws; open, reset and the inspector all return early while it is
     * false.
     */
    private static boolean sInitSuccess = false;
    /**
     * Region given to init and passed on to HMR.open for every open.
     */
    private String region;
    /**
     * Time of the last notifyChannelConncected call; zero means no connection has been seen, and
     * reportTemporary then reports nothing.
     */
    private long mConnectedTS = 0;
    /**
     * App id from init, appended to the "CheckUseCim/" report uri.
     */
    private long mAppId = 0;
    /**
     * A non-null value means init has already built the Channel; reset nulls it so that the next
     * init builds and registers a fresh one.
     */
    private static Channel sChannel = null;
    /**
     * Single listener slot filled by the Channel: adding replaces any earlier listener, and
     * removing clears the slot whatever listener is passed.
     */
    private Channel.StateChangedListener mChanneStateListener;

    /**
     * Builds and registers the Channel only while sChannel is null. A later call returns the
     * stored sInitSuccess without rebuilding anything. If the try block throws, sChannel is
     * cleared again, so a later call retries the setup.
     */
    public boolean init(Context context, long appId, String region) {
        if (sChannel == null) {
            // route SDK log levels (6 = error, 4 = info) to MLog
            Log.setLogger((level, msg) -> {
                if (6 == level) {
                    MLog.error(TAG, msg);
                } else if (4 == level) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, msg);
                    }
                } else {
                    if (RuntimeContext.sIsDebuggable) {
                        MLog.debug(TAG, msg);
                    }
                }
            });
            try {

                // The Channel implementation that the SDK calls for RPCs, notification handlers,
                // state listeners and groupcast subscriptions.
                sChannel = new Channel() {

                    @Override
                    public void run(RPC rpc) {
                        // An RPC of any other type is dropped without calling any error handler.
                        if (!(rpc instanceof IMRPC)) return;
                        IMRPC imrpc = (IMRPC) rpc;
                        byte[] payload;

                        // A null payload fails the RPC with code 1002, and an exception while
                        // reading it fails the RPC with code 1000; in both cases nothing is sent.
                        try {
                            payload = imrpc.getRequestBytes();
                            if (payload == null) {
                                imrpc.handleError(new com.hummer.im.Error(1002,
                                        "Can't acquire data from RPC object",
                                        imrpc));
                                return;
                            }
                        } catch (Throwable t) {
                            imrpc.handleError(new com.hummer.im.Error(1000,
                                    "Exception happened:",
                                    t));
                            return;
                        }
                        // The current user is captured by reference so that a response arriving
                        // after an account change can be recognised as stale.
                        User currentMe = HMR.getMe();
                        // The first slot counts attempts across both the timeout and the error
                        // callbacks together, so a timeout followed by an error counts as two
                        // attempts.
                        Integer[] retryCount = {0, 0};
                        String func = imrpc.getHummerFunction();
                        // Every SDK function is sent through the same proxy service, with
                        // "ProxyService/" prepended to the SDK's function name.
                        ProtoManager.getInstance().sendCIMRpc("cim.private.hago.proxy", "ProxyService/" + func
                                , payload, new ICIMProtoCallback<byte[]>() {
                                    @Override
                                    public void onResponse(@Nullable byte[] message) {
                                        // Identity comparison: if HMR now reports a different Me
                                        // object, the response belongs to the previous user and
                                        // the RPC is failed with code 1000 instead of being
                                        // handled.
                                        if (currentMe != HMR.getMe()) {
                                            MLog.error(TAG, "Overdue success response");
                                            imrpc.handleError(new com.hummer.im.Error(1000,
                                                    "Overdue rpc response bcz Me has been changed!",
                                                    message));
                                            return;
                                        }
                                        if (MLog.isLogLevelBlowInfo()) {
                                            MLog.info(TAG, "Success wss rpc:" + message);
                                        }
                                        // A null body fails the RPC with code 2001. An exception
                                        // thrown by handleResponse is only logged, so the RPC gets
                                        // no error callback in that case.
                                        if (message != null) {
                                            try {
                                                imrpc.handleResponse(message);
                                            } catch (Throwable e) {
                                                Log.e(TAG, "handle rpc response error, e: " + e);
                                            }
                                        } else {
                                            imrpc.handleError(new com.hummer.im.Error(2001,
                                                    "Empty wss rpc respone"));
                                        }

                                    }

                                    @Override
                                    public boolean retryWhenTimeout(boolean canRetry) {
                                        MLog.error(TAG, "Timeout wss rpc,retryCount:" + retryCount[0]);
                                        retryCount[0]++;
                                        // The count is incremented before the check, so the first
                                        // two timeouts retry and the third fails the RPC with
                                        // 1005; for example counts 1 and 2 return true, and count
                                        // 3 returns false.
                                        if (canRetry && retryCount[0] < 3) {
                                            return true;
                                        }
                                        imrpc.handleError(new com.hummer.im.Error(1005, "Wss rpc timeout"));
                                        return false;
                                    }

                                    @Override
                                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                                        MLog.error(TAG, "Fail wss rpc:" + reason + ",retryCount:" + retryCount[0]);
                                        retryCount[0]++;
                                        // Codes 4000, 4004, 4002 and 100 are never retried; any
                                        // other code is retried while the shared count stays below
                                        // 3, and once retries stop the RPC is failed with 1003
                                        // carrying the code and reason.
                                        if (canRetry && (code != 4000 && code != 4004 && code != 4002 && code != 100)) {
                                            if (retryCount[0] < 3) {
                                                return true;
                                            }
                                        }
                                        imrpc.handleError(new com.hummer.im.Error(1003, "wss rpc error(" + code + "," + reason + ")"));
                                        return false;
                                    }
                                });
                    }

                    @Override
                    public void addNotificationHandler(NotificationHandler handler) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "addNotificationHandler");
                        }
                        // The handler joins the shared set that both CIMProtoNotifyImpl instances
                        // iterate when a push arrives.
                        addHandler(handler);
                    }

                    @Override
                    public void removeNotificationHandler(NotificationHandler handler) {
                        removeHandler(handler);
                    }

                    @Override
                    public void subscribeDigitGroups(List<Pair<Long, Long>> topics,
                                                     RichCompletion completion) {

                    }

                    @Override
                    public void unSubscribeDigitGroups(List<Pair<Long, Long>> topics,
                                                       RichCompletion completion) {

                    }

                    @Override
                    public void addStateListener(StateChangedListener listener) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "addStateListener:" + listener);
                        }
                        mChanneStateListener = listener;
                    }

                    @Override
                    public void removeStateListener(StateChangedListener listener) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "removeStateListener:" + listener);
                        }
                        mChanneStateListener = null;
                    }

                    @Override
                    public void subscribeGroupcasts(@NonNull Set<String> gcIds, @Nullable HMR.Completion completion) {
                        // A null or empty set only logs an error; no request is sent and the
                        // completion is not called.
                        if (gcIds != null && gcIds.size() > 0) {
                            if (MLog.isLogLevelBlowInfo()) {
                                MLog.info(TAG, "subscribeGroupcast");
                            }
                            // The sequence id comes from uniqueSeq, and the group ids are copied
                            // from the set into a list for the request.
                            SubGroupReq subReq = new SubGroupReq.Builder()
                                    .seqid(uniqueSeq())
                                    .uid(AccountUtil.getUid())
                                    .groups(new ArrayList<>(gcIds))
                                    .build();
                            User currentMe = HMR.getMe();
                            Integer[] retryCount = {0, 0};
                            // Uses the same stale-user check and the same three-attempt retry rule
                            // as run, but reports the outcome through the optional completion.
                            ProtoManager.getInstance().sendRpc(subReq, new IProtoCallback<SubGroupRes>() {
                                @Override
                                public void onResponse(@NonNull SubGroupRes message, long code, String msg) {
                                    // When Me has changed since the request was sent, the
                                    // completion fails with 1000 instead of succeeding.
                                    if (currentMe != HMR.getMe()) {
                                        MLog.error(TAG, "Overdue success response");
                                        if (completion != null) {
                                            completion.onFailed(new com.hummer.im.Error(1000,
                                                    "Overdue rpc response bcz Me has been changed!",
                                                    message));
                                        }
                                        return;
                                    }
                                    if (completion != null) {
                                        completion.onSuccess();
                                    }
                                }

                                @Override
                                public boolean retryWhenTimeout(boolean canRetry) {
                                    MLog.error(TAG, "Timeout subscribe group,retryCount:" + retryCount[0]);
                                    retryCount[0]++;
                                    if (canRetry && retryCount[0] < 3) {
                                        return true;
                                    }
                                    if (completion != null) {
                                        completion.onFailed(new com.hummer.im.Error(1005, "subscribe rpc timeout"));
                                    }
                                    return false;
                                }

                                @Override
                                public boolean retryWhenError(boolean canRetry, String reason, int code) {
                                    MLog.error(TAG, "Fail unsubscribe group, reason:" + reason + ",retryCount:" + retryCount[0]);
                                    retryCount[0]++;
                                    // The same non-retryable codes apply as in run; when retries
                                    // stop, the completion receives 1003 with the code and reason.
                                    if (canRetry && (code != 4000 && code != 4004 && code != 4002 && code != 100)) {
                                        if (retryCount[0] < 3) {
                                            return true;
                                        }
                                    }
                                    if (completion != null) {
                                        completion.onFailed(new com.hummer.im.Error(1003, "unsubscribe error(" + code + "," + reason + ")"));
                                    }
                                    return false;
                                }
                            });
                        } else {
                            MLog.error(TAG, "subscribeGroupcast empty!");
                        }
                    }

                    @Override
                    public void unsubscribeGroupcasts(@NonNull Set<String> gcIds, @Nullable HMR.Completion completion) {
                        // Mirrors subscribeGroupcasts: an empty or null set is only logged, and
                        // nothing is sent.
                        if (gcIds != null && gcIds.size() > 0) {
                            if (MLog.isLogLevelBlowInfo()) {
                                MLog.info(TAG, "unsubscribeGroupcast");
                            }
                            // Same request shape as the subscribe call, built with UnsubGroupReq.
                            UnsubGroupReq unsubReq = new UnsubGroupReq.Builder()
                                    .seqid(uniqueSeq())
                                    .uid(AccountUtil.getUid())
                                    .groups(new ArrayList<>(gcIds))
                                    .build();
                            User currentMe = HMR.getMe();
                            Integer[] retryCount = {0, 0};
                            ProtoManager.getInstance().sendRpc(unsubReq, new IProtoCallback<UnsubGroupRes>() {
                                @Override
                                public void onResponse(@NonNull UnsubGroupRes message, long code, String msg) {
                                    // A stale user fails the completion with 1000, as in
                                    // subscribeGroupcasts.
                                    if (currentMe != HMR.getMe()) {
                                        MLog.error(TAG, "Overdue success response");
                                        if (completion != null) {
                                            completion.onFailed(new com.hummer.im.Error(1000,
                                                    "Overdue rpc response bcz Me has been changed!",
                                                    message));
                                        }
                                        return;
                                    }
                                    if (completion != null) {
                                        completion.onSuccess();
                                    }
                                }

                                @Override
                                public boolean retryWhenTimeout(boolean canRetry) {
                                    MLog.error(TAG, "Timeout unsubscribe group,retryCount:" + retryCount[0]);
                                    retryCount[0]++;
                                    // Third timeout gives up and fails the completion with 1005.
                                    if (canRetry && retryCount[0] < 3) {
                                        return true;
                                    }
                                    if (completion != null) {
                                        completion.onFailed(new com.hummer.im.Error(1005, "unsubscribe rpc timeout"));
                                    }
                                    return false;
                                }

                                @Override
                                public boolean retryWhenError(boolean canRetry, String reason, int code) {
                                    MLog.error(TAG, "Fail unsubscribe group, reason:" + reason + ",retryCount:" + retryCount[0]);
                                    retryCount[0]++;
                                    // Same retry rule as the other calls; the final failure
                                    // carries 1003 with the code and reason.
                                    if (canRetry && (code != 4000 && code != 4004 && code != 4002 && code != 100)) {
                                        if (retryCount[0] < 3) {
                                            return true;
                                        }
                                    }
                                    if (completion != null) {
                                        completion.onFailed(new com.hummer.im.Error(1003, "unsubscriberpc error(" + code + "," + reason + ")"));
                                    }
                                    return false;
                                }
                            });
                        } else {
                            MLog.error(TAG, "unsubscribeGroupcast empty!");
                        }
                    }

                    @Override
                    public void setChannelBindResultHandler(ChannelBindResultHandler handler) {

                    }

                    @Override
                    public void addTokenInvalidHandler(TokenInvalidHandler handler) {

                    }

                    @Override
                    public void removeTokenInvalidHandler(TokenInvalidHandler handler) {

                    }

                    @Override
                    public void refreshToken(String token) {

                    }

                    @Override
                    public void refreshToken(String token, RichCompletion completion) {

                    }

                    @Override
                    public long getLastSyncServerTs() {
                        return 0;
                    }

                    @Override
                    public long getAlignmentServerTs() {
                        return 0;
                    }

                    @Override
                    public long getInstanceId() {
                        return 0;
                    }

                    @Override
                    public void initService() {

                    }

                    @Override
                    public void openService(@NonNull RichCompletion completion) {
                        // This Channel has no connection of its own to open, so the service open
                        // is reported as successful straight away.
                        CompletionUtils.dispatchSuccess(completion);
                    }

                    @Override
                    public void closeService() {

                    }

                    @Override
                    public Class[] staticDependencies() {
                        return null;
                    }

                    @Override
                    public Class[] inherentDynamicDependencies() {
                        // Declares UserService as a dependency of this service for the SDK's
                        // service ordering.
                        return new Class[]{UserService.class};
                    }

                    @Override
                    public Class[] plantingDynamicDependencies() {
                        return null;
                    }
                };

                // Registered before HMR.init so that the SDK finds this Channel when it looks up
                // the Channel service.
                ServiceProvider.register(Channel.class, sChannel);


                // After a reset, sChannel is null again but sInitSuccess stays true, so a later
                // init rebuilds and registers the Channel without calling HMR.init a second time.
                if (!sInitSuccess) {
                    HMR.init(context, appId, null);
                }

                // Message codecs are registered once per Channel build.
                CIMMsgItem.registerCodecs();

                this.region = region;
                mAppId = appId;
                // The first switch check runs 20000 ms (20 s) after init; the inspector then
                // reschedules itself every period.
                YYTaskExecutor.execute(inspector, 20000l);
                // Reached only when every earlier step in the try block completed without
                // throwing.
                sInitSuccess = true;
            } catch (Throwable t) {
                // Clearing sChannel as well lets the next init call start the whole setup again.
                sInitSuccess = false;
                sChannel = null;
                MLog.error(TAG, "Init CIM error:" + t);
            }
        }
        if (MLog.isLogLevelBlowInfo()) {
            // Logs the Channel the SDK currently resolves, which is the one just registered when
            // setup succeeded.
            MLog.info(TAG, "channel: %@", HMR.getService(Channel.class));
        }
        return sInitSuccess;
    }

    /**
     * Records the connect time used by reportTemporary, then tells the SDK's state listener if one
     * is registered.
     */
    public void notifyChannelConncected() {
        mConnectedTS = System.currentTimeMillis();
        if (mChanneStateListener != null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "notify ws connected");
            }
            mChanneStateListener.onChannelConnected();
        }
    }

    /**
     * Result callback for open: onsuccess when HMR opens, or onError with a code and text; -1 is
     * used for every local precondition failure.
     */
    public interface IOpenCallBack {
        void onsuccess();

        void onError(int code, String tips);
    }

    /**
     * Adapter for one push uri: it forwards the raw bytes to every registered handler under a
     * fixed service name and function name chosen by that uri.
     */
    private class CIMProtoNotifyImpl implements ICIMProtoNotify<byte[]> {

        private int uri;

        public CIMProtoNotifyImpl(int uri) {
            this.uri = uri;
        }

        @Override
        public int uri() {
            return uri;
        }

        @Override
        public void onNotify(@NonNull byte[] message) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "on new cim msg notify");
            }
            // Locking the same set that addHandler and removeHandler lock keeps the set from
            // changing during iteration.
            synchronized (handlers) {
                for (Channel.NotificationHandler handler : handlers) {
                    // Uri 1 is delivered as IMPushMsg and uri 2 as IMPushGroupSysMsg; an instance
                    // created with any other uri delivers nothing.
                    if (uri == 1) {
                        handler.onNotify("service_api_gateway", "cim.proto.PushService.IMPushMsg", message);
                    } else if (uri == 2) {
                        handler.onNotify("service_api_gateway", "cim.proto.PushService.IMPushGroupSysMsg", message);
                    }
                }
            }
        }
    }

    /**
     * The two adapters are registered with ProtoManager in open and unregistered in reset.
     */
    protected final CIMProtoNotifyImpl mNotifyListener = new CIMProtoNotifyImpl(1);
    protected final CIMProtoNotifyImpl mGroupNotifyListener = new CIMProtoNotifyImpl(2);

    /**
     * A HashSet, so adding the same handler twice keeps one entry and it is notified once per
     * push.
     */
    private final Set<Channel.NotificationHandler> handlers = new HashSet<>();

    void addHandler(Channel.NotificationHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    void removeHandler(Channel.NotificationHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /**
     * Uid of the last open attempt that got past the checks; reset sets it back to 0.
     */
    private long mMySelfUid = 0;

    /**
     * Checks in order: init succeeded, then a positive uid, then whether the same uid is already
     * open. Only then does it clear subscriptions and pick a path from the stored switch.
     */
    public void open(long myUid, IOpenCallBack callBack) {
        if (!sInitSuccess) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "not init for cim");
            }
            if (callBack != null) {
                callBack.onError(-1, "cim not init!");
            }
            return;
        }
        if (myUid <= 0) {
            if (callBack != null) {
                callBack.onError(-1, "no uid for cim!");
            }
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "no uid for cim");
            }
            return;
        }
        // Same uid with HMR already Opened reports success at once, without clearing subscriptions
        // or reopening.
        if (mMySelfUid == myUid && HMR.getState() == HMR.State.Opened) {
            if (callBack != null) {
                callBack.onsuccess();
            }
            return;
        }

        // Server-side group subscriptions for the new uid are cleared before the open proceeds;
        // the call does not wait for the reply.
        clearSubscribe(myUid);

        mMySelfUid = myUid;
        MLog.info(TAG, "open for cim, uid:" + myUid);

        // Reads the stored switch for this uid.
        boolean isSwitch = MsgProtocolSwitch.INSTANCE.loadSwitch(myUid);

        // Switch on: open at once with Continuously. Switch off and never fetched: ask the server,
        // and requestSwitch opens with SkipFetched if the answer is on. Switch off and already
        // fetched: report an error.
        if (isSwitch) {
            open(myUid, MQService.FetchStrategy.Continuously, callBack);
        } else if (!MsgProtocolSwitch.INSTANCE.hasFetch()) {
            requestSwitch(callBack);
        } else {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "The switch is not open for cim.");
            }
            if (callBack != null) {
                callBack.onError(-1, "switch is not open for cim");
            }
        }

        // Reached on all three switch paths, so the push adapters are registered even when the
        // switch is off.
        ProtoManager.getInstance().registerCIMNotify(mNotifyListener);
        ProtoManager.getInstance().registerCIMNotify(mGroupNotifyListener);
    }

    /**
     * Fire-and-forget request: it is never retried, and its result is only logged.
     */
    private void clearSubscribe(long uid) {
        ClearGroupReq clearReq = new ClearGroupReq.Builder()
                .seqid(uniqueSeq())
                .uid(uid)
                .build();
        ProtoManager.getInstance().sendRpc(clearReq, new IProtoCallback<ClearGroupRes>() {
            @Override
            public void onResponse(@NonNull ClearGroupRes message, long code, String msg) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "clear group success, uid: " + uid);
                }
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                MLog.error(TAG, "clear group req, retryWhenTimeout:%b, uid:%d", canRetry, uid);
                return false;
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                MLog.error(TAG, "clear group req, retryWhenTimeout:%b, reason:%s, code:%d, uid:%d", canRetry, reason, code, uid);
                return false;
            }
        });
    }

    /**
     * Order of teardown: stop push delivery, forget the uid, close HMR, drop the Channel so the
     * next init builds a new one, and cancel the inspector. sInitSuccess stays true.
     */
    public void reset() {
        if (!sInitSuccess) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "not init for cim");
            }
            return;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "reset cim");
        }
        ProtoManager.getInstance().unregisterCIMNotify(mNotifyListener);
        ProtoManager.getInstance().unregisterCIMNotify(mGroupNotifyListener);
        mMySelfUid = 0;
        HMR.close(null);
        sChannel = null;
        YYTaskExecutor.removeTask(inspector);
    }

    /**
     * Builds the scope set from the device language plus push tags, then opens HMR for the uid
     * with the region stored by init.
     */
    private void open(long myUid, MQService.FetchStrategy syncStrategy, IOpenCallBack callBack) {
        if (!sInitSuccess) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "not init for cim");
            }
            if (callBack != null) {
                callBack.onError(-1, "cim init fail!");
            }
            return;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "start open cim:" + myUid + ",msg sync strategy:" + syncStrategy);
        }

        Set<String> scopeSet = new HashSet();
        scopeSet.add(SystemUtils.getLang());
        // Push tags are initialised lazily, at the first open that finds them not yet initialised.
        if (!PushTagManager.isInited()) {
            PushTagManager.initTag();
        }
        List<String> pushTags = PushTagManager.getTagList();
        if (pushTags != null && !pushTags.isEmpty()) {
            int size = pushTags.size();
            // Only odd indexes are used. For example, with tags [a, b, c, country_US] the size is
            // 4, so indexes 1 and 3 add "b" and "country_us"; a scope containing "country_" is
            // lowercased first.
            for (int i = 1; i < size; i += 2) {
                String scope = pushTags.get(i);
                if (scope != null && scope.contains("country_")) {
                    scope = scope.toLowerCase();
                }
                scopeSet.add(scope);
            }
        } else {
            MLog.error(TAG, "no push tags for uid:" + myUid);
        }

        // Adapts the HMR result to IOpenCallBack; a null error is passed on as code -1 with empty
        // tips.
        HMR.Completion completion = new HMR.Completion() {
            @Override
            public void onSuccess() {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "open success!");
                }

                if (callBack != null) {
                    callBack.onsuccess();
                }
            }

            @Override
            public void onFailed(com.hummer.im.Error error) {
                if (error != null) {
                    MLog.error(TAG, "open error code:%d, tips:%s!", error.code, error.desc);
                    if (callBack != null) {
                        callBack.onError(error.code, error.desc);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, "");
                    }
                    MLog.error(TAG, "open error code:%d, tips:%s!", -1, "");
                }
            }
        };

        HMR.open(myUid, region, scopeSet, completion);
    }

    /**
     * Sends one return-code statistic, but only when the websocket is connected and a connect time
     * has been recorded.
     */
    private void reportTemporary(long startTS, String uri, long rtt, int code, String funcName, long logId) {
        boolean connected = ProtoManager.getInstance().isWSConnected();
        if (!connected || mConnectedTS == 0) {
            return;
        }
        // A request that started more than 5000 ms before the latest connect is skipped. For
        // example, a start at 10000 with a connect at 16000 gives a gap of 6000 and is skipped,
        // while a connect at 13000 gives a gap of 3000 and is reported.
        if (startTS < mConnectedTS && mConnectedTS - startTS > 5000l) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "may be no net work for cim");
            }
            return;
        }
        // The debug line is written only when the log level is not above debug.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "report one uri:" + uri + ",code:" + code);
        }

        HiidoStatis.reportReturnCode(50216,
                uri, rtt, String.format(Locale.US, "%d", code));
    }

    /**
     * Starts at the time the instance is created; from then on it only ever grows.
     */
    private long mSeq = System.currentTimeMillis();

    /**
     * Returns strictly increasing values under the lock. If the clock has not passed mSeq, the
     * value is incremented instead: with mSeq 1000, two calls at time 1000 return 1001 and 1002,
     * and a later call at time 1005 returns 1005.
     */
    public synchronized long uniqueSeq() {
        long now = System.currentTimeMillis();
        if (now > mSeq) {
            mSeq = now;
        } else {
            mSeq++;
        }
        return mSeq;
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, the interval between switch checks.
     */
    private final int period = 5 * 60 * 1000;

    /**
     * Periodic switch check. When init has not succeeded it returns without rescheduling, so the
     * timer stops until the next init schedules it again.
     */
    private final Runnable inspector = new Runnable() {
        @Override
        public void run() {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "run timer for CIM Check Switch");
            }
            if (!sInitSuccess) {
                return;
            }
            requestSwitch(null);

            // Any pending copy is removed before rescheduling, so at most one future run of this
            // task stays queued.
            YYTaskExecutor.removeTask(this);
            YYTaskExecutor.execute(this, period);
        }
    };

    /**
     * Asks the server whether CIM should be used, sending the uid, a log id, OS, model, SDK
     * version and app version. The answer is compared with the switch value taken before sending.
     */
    private void requestSwitch(IOpenCallBack callBack) {
        long curLogId = System.currentTimeMillis();
        CheckUseCimRequest cimcheck = new CheckUseCimRequest.Builder().self_uid(AccountUtil.getUid()).log_id(curLogId)
                .os_type("Android").os_version(Build.VERSION.RELEASE)
                .model_name(Build.MODEL)
                .cim_sdk_version(HMR.getVersion())
                .hago_app_version(VersionUtil.getVersionWithoutSnpashot(RuntimeContext.sApplicationContext))
                .build();

        // The user and the switch value are captured before sending, so the response can be
        // checked for staleness and for a change in the switch.
        User self = HMR.getMe();
        boolean curSwitch = MsgProtocolSwitch.INSTANCE.isSwitch();
        Integer[] retryCount = {0, 0};

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "CIM Check Switch logId=" + curLogId + ",cimver=" + cimcheck.cim_sdk_version + ",appver=" + cimcheck.hago_app_version);
        }
        final long startTS = System.currentTimeMillis();
        final String name = "CheckUseCim";

        ProtoManager.getInstance().sendCIMRpc("net.ihago.im.srv.imcheck", "ImCheck.CheckUseCim", cimcheck.encode(),
                new ICIMProtoCallback<byte[]>() {
                    @Override
                    public void onResponse(@Nullable byte[] message) {
                        // A response for a previous user is dropped, and the callback is not
                        // called.
                        if (self != HMR.getMe()) {
                            MLog.error(TAG, "Overdue success response");
                            return;
                        }
                        if (message != null) {
                            try {
                                CheckUseCimResponse cimcheckRes = CheckUseCimResponse.ADAPTER.decode(message);
                                if (MLog.isLogLevelBlowInfo()) {
                                    MLog.info(TAG, "Success CIM Check Switch logId=" + cimcheckRes.log_id);
                                }

                                // Stores the server's answer before comparing it with the snapshot
                                // taken before sending.
                                MsgProtocolSwitch.INSTANCE.setIsSwitch(cimcheckRes.is_use_cim);

                                long endTS = System.currentTimeMillis();
                                long rtt = (endTS - startTS);
                                // Success is reported as code 0 together with the measured
                                // round-trip time.
                                reportTemporary(startTS, "CheckUseCim/" + mAppId, rtt, 0, name, curLogId);

                                // Off to on: close HMR and reopen with SkipFetched for the current
                                // account uid. On to off: close only, with no callback. No change:
                                // the callback gets an error whether the switch stayed on or
                                // stayed off.
                                if (!curSwitch && MsgProtocolSwitch.INSTANCE.isSwitch()) {
                                    HMR.close(null);

                                    open(AccountUtil.getUid(), MQService.FetchStrategy.SkipFetched, callBack);
                                } else if (curSwitch && !MsgProtocolSwitch.INSTANCE.isSwitch()) {
                                    HMR.close(null);
                                } else {
                                    if (callBack != null) {
                                        callBack.onError(-1, "already open or switch is off");
                                    }
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "Invalid CIM Check Switch Response:" + e.getMessage());
                                reportTemporary(startTS, "CheckUseCim/" + mAppId, 0, 2000, name, curLogId);
                            }
                        } else {
                            // A null body is reported as 2001, and the callback is not called.
                            MLog.error(TAG, "Invalid CIM Check Switch Response:" + message);
                            reportTemporary(startTS, "CheckUseCim/" + mAppId, 0, 2001, name, curLogId);
                        }
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        MLog.error(TAG, "Timeout CIM Check Switch,retryCount:" + retryCount[0]);
                        retryCount[0]++;
                        // As in the other calls, the third timeout stops retrying; it is reported
                        // as 1005 and the callback is not called.
                        if (canRetry && retryCount[0] < 3) {
                            return true;
                        }
                        reportTemporary(startTS, "CheckUseCim/" + mAppId, 0, 1005, name, curLogId);

                        return false;
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        MLog.error(TAG, "Fail CIM Check Switch:" + reason + ",retryCount:" + retryCount[0]);
                        retryCount[0]++;
                        // Same non-retryable code list as the other RPCs.
                        if (canRetry && (code != 4000 && code != 4004 && code != 4002 && code != 100)) {
                            if (retryCount[0] < 3) {
                                return true;
                            }
                        }
                        // The final error is reported under the "cproxy_error" uri with the
                        // server's own code, not under the CheckUseCim uri.
                        reportTemporary(startTS, "cproxy_error", 0, code, "cproxy_error", curLogId);

                        return false;
                    }
                });
    }

}
