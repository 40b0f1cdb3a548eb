package com.yy.im.controller;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hummer.im.HMR;
import com.hummer.im.service.ChatService;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.im.ImPageSourceData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.IWebService;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.IMsgReceiveService;
import com.yy.hiyo.im.IMsgSendService;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.IMsgSendListener;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.im.MsgProtocolHelper;
import com.yy.im.chatim.ui.ImPageController;
import com.yy.im.model.ChatSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.parse.ImMsgParseDispatch;
import com.yy.im.parse.MsgParseHandler;
import com.yy.im.protocol.MsgProtocolProxy;
import com.yy.im.protocol.MsgRequestResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ikxd.msg.IM;
import ikxd.msg.MsgItem;
import ikxd.msg.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM service (ImService): sends messages through MsgProtocolProxy, and receives them from
 * three places: pulls (pullMsg), the server's pushes on the socket ("ikxd_msg_d", kUriNotifyMsg)
 * and the IM SDK. Each received message is parsed by ImMsgParseDispatch; the row that comes back
 * is stored and announced (IM_RECEIVE_SINGLE_MESSAGE), and socket messages are then acked so the
 * server drops them. A message met twice (pulled and pushed at once) is handled once. A revoke
 * from the IM SDK deletes the stored row. Built on first use; it brings up the IM SDK service
 * first, which loads the user's transport switch that pulls and sends depend on.
 */
public class ImController extends DefaultController implements ImService, IMsgSendService, IMsgReceiveService {
    private static final String TAG = "ImController";
    /** The JS event name under which web pages open a chat. */
    static final String JS_OPEN_IM = "openIm";
    private static final String SERVICE = "ikxd_msg_d";

    private final ImMsgParseDispatch mParser;
    private final List<IMsgSendListener> mSendListeners = new CopyOnWriteArrayList<>();
    /** session + seq of the messages handled, so one met again is not stored twice. */
    private final Set<String> mHandled = new HashSet<>();

    private final IProtoNotify<IM> mPushNotify = new IProtoNotify<IM>() {
        @Override
        public String serviceName() {
            return SERVICE;
        }

        @Override
        public void onNotify(IM im) {
            if (im.uri != Uri.kUriNotifyMsg || im.pull_msg_res == null) {
                return;
            }
            List<String> seqs = new ArrayList<>();
            for (MsgItem item : im.pull_msg_res.msgs) {
                receive(toMsgData(item));
                seqs.add(item.seq);
            }
            if (!seqs.isEmpty()) {
                MsgProtocolHelper.Instance.sendRequest(MsgProtocolHelper.Instance.initAckMsgReq(seqs, im.header), null, false);
            }
        }
    };

    public ImController(Environment environment) {
        super(environment);
        mParser = new ImMsgParseDispatch(mContext);
        ProtoManager.getInstance().registerNotify(mPushNotify);
        // the IM SDK service starts the SDK, whose chat service the listener joins
        getServiceManager().getService(ICIMService.class);
        if (HMR.getService(ChatService.class) != null) {
            MsgProtocolProxy.INSTANCE.registerCIMListener(new MsgProtocolProxy.CIMMsgListener() {
                @Override
                public void onRecv(List<MsgData> items) {
                    for (MsgData item : items) {
                        receive(item);
                    }
                }

                @Override
                public void onRevokeMessage(@NonNull com.hummer.im.model.chat.Message message) {
                    deleteRevoked(message.getUuid());
                }
            });
        }
    }

    /** Parses the message; the row it gives, if any, is stored and announced. */
    private void receive(MsgData item) {
        if (!mHandled.add(item.getSessionId() + "#" + item.getSeq())) {
            return;
        }
        IIMdata data = mParser.parseMsg(item);
        ImMessageDBBean row = data == null ? null : data.getMessageDBBean();
        if (row != null) {
            MsgParseHandler.storeAndAnnounce(row);
        }
    }

    private static MsgData toMsgData(MsgItem item) {
        MsgData data = new MsgData();
        data.setAvatar(item.avatar);
        data.setFromUid(item.from_uid);
        data.setMsg(item.msg);
        data.setMsgInnertype(item.msg_innertype);
        data.setMsgType(item.msg_type);
        data.setPushid(item.pushid);
        data.setPushContent(item.push_content);
        data.setPushPayload(item.push_payload);
        data.setPushTitle(item.push_title);
        data.setSendTime(item.send_time);
        data.setSeq(item.seq);
        data.setSessionId(item.session_id);
        return data;
    }

    private static MyBox<ImMessageDBBean> messageBox() {
        IDBService db = ServiceManagerProxy.getService(IDBService.class);
        return db == null ? null : db.boxForCurUser(ImMessageDBBean.class);
    }

    private static void deleteRevoked(String uuid) {
        MyBox<ImMessageDBBean> box = messageBox();
        if (box == null || uuid == null) {
            return;
        }
        box.getAll(rows -> {
            for (ImMessageDBBean row : rows) {
                if (uuid.equals(row.getUuid())) {
                    box.deleteItem(row);
                    if (!row.isSendByMe() && !row.isRead()) {
                        forgetUnread(row.getSessionId());
                    }
                }
            }
        });
    }

    /** One unread message fewer on the session's row of the Messages tab. */
    private static void forgetUnread(String sessionId) {
        ImModule module = KvoModuleManager.getModule(ImModule.class);
        if (module == null) {
            return;
        }
        module.getMatchSessions(session -> session instanceof ChatSession
                && sessionId.equals(((ChatSession<?>) session).getSessionId()), sessions -> {
            for (Object session : sessions) {
                ((ChatSession<?>) session).setUnReadCounts(Math.max(0, ((ChatSession<?>) session).getUnReadCounts() - 1));
            }
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_UNREAD_COUNTS_CHANGE));
        });
    }

    @Override
    public void pullMsg(long pullType) {
        MsgProtocolProxy.INSTANCE.pullMsg((int) pullType, new MsgProtocolProxy.IMsgCallback() {
            @Override
            public void onSucceed(List<MsgData> items, IGetMsgParsedData parsedCallback) {
                List<String> seqs = new ArrayList<>();
                for (MsgData item : items) {
                    receive(item);
                    seqs.add(item.getSeq());
                }
                parsedCallback.onParsed(seqs);
            }

            @Override
            public void onFailed(long code, String desc) {
                MLog.error(TAG, "pull failed %d %s", code, desc);
            }
        });
    }

    @Override
    public void sendOldIMHttpMsg(ImMsgReqParam param, IMsgReqCallback<String> callback) {
        for (IMsgSendListener listener : mSendListeners) {
            listener.onSendOldMsg(param, null);
        }
        MsgProtocolProxy.INSTANCE.sendMsg(myAvatar(), param.getToUid(), param, new MsgProtocolProxy.IMsgSendCallback() {
            @Override
            public void onSucceed(MsgRequestResult result) {
                // the IM SDK's id of the message (null on the socket path), which a revoke names
                param.setUuid(result.getUuid());
                if (callback != null) {
                    callback.onSucceed(StringUtils.isNotEmpty(result.getServerSeq()) ? result.getServerSeq() : result.getSeq());
                }
            }

            @Override
            public void onFailed(long code, String desc) {
                if (callback != null) {
                    callback.onFailed(code, desc);
                }
            }
        });
    }

    /** The user's cached avatar, which the IM SDK path shows in the receiver's push. */
    private String myAvatar() {
        IUserInfoService users = getServiceManager().getService(IUserInfoService.class);
        UserInfoBean me = users == null ? null : users.getUserInfo(AccountUtil.getUid(), null);
        return me == null ? "" : me.getAvatar();
    }

    @Override
    public void addMessageToLocalDb(ImMessageDBBean message) {
        MyBox<ImMessageDBBean> box = messageBox();
        if (box != null && message != null) {
            box.put(message);
        }
    }

    @Override
    public void addListener(IMsgSendListener listener) {
        if (!mSendListeners.contains(listener)) {
            mSendListeners.add(listener);
        }
    }

    @Override
    public void removeListener(IMsgSendListener listener) {
        mSendListeners.remove(listener);
    }

    @Override
    public void addImJsEvent() {
        // a web page opens a 1:1 chat: {"uid": <the other user>, "source": <where from>}
        getServiceManager().getService(IWebService.class).addJsEvent(JS_OPEN_IM, param -> {
            try {
                JSONObject json = new JSONObject(param);
                openImPage(new ImPageSourceData(json.getLong("uid"), json.optInt("source")));
            } catch (JSONException e) {
                MLog.error(TAG, "openIm with %s: %s", param, e);
            }
        });
    }

    @Override
    public long getCurrChatUid() {
        return ImPageController.getCurrChatUid();
    }

    @Override
    public void openImPage(ImPageSourceData data) {
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", data.uid);
        bundle.putInt("im_page_source", data.source);
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        msg.setData(bundle);
        sendMessageSync(msg);
    }

    @Override
    public IMsgSendService getSendService() {
        return this;
    }

    @Override
    public IMsgReceiveService getReceiveMsg() {
        return this;
    }
}
