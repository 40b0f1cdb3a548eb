/*
 * Routes IM pull, ack, send and revoke to one of two transports: a request path built and sent
 * through MsgProtocolHelper, or the Hummer ChatService. MsgProtocolSwitch decides. When its flag
 * is false, pullMsg, ackMsg and sendMsg use the request path. When it is true, sendMsg goes
 * through ChatService, pullMsg returns early, and incoming ChatService messages are turned into
 * MsgData for the registered CIMMsgListener. Both paths build MsgData for callers. A successful
 * send of an inner type below the placeholder range posts SEND_IM_MSG_SUCCESS with the receiver
 * uid. revokeMsg uses ChatService whatever the flag says.
 */
package com.yy.im.protocol;

import androidx.annotation.NonNull;

import com.hummer.im.HMR;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.PushContent;
import com.hummer.im.model.id.User;
import com.hummer.im.service.ChatService;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.proto.GlobalBanInterface;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.im.MsgProtocolHelper;
import com.yy.im.cim.CIMMsgItem;

import common.Header;

import ikxd.msg.ERet;
import ikxd.msg.IM;
import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;
import ikxd.msg.MsgType;
import ikxd.msg.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The single enum constant holds process-wide state, namely the CIM listener registered below.
 */
public enum MsgProtocolProxy {
    INSTANCE;

    MsgProtocolProxy() {

    }

    private static final String TAG = "[Hago-CIM]";

    /**
     * On success the result carries send time, seq and uri, plus the server seq on the request
     * path or the message uuid on the ChatService path.
     */
    public interface IMsgSendCallback {
        void onSucceed(final MsgRequestResult executeResult);

        void onFailed(long code, String desc);
    }

    public interface IMsgCallback {

        public interface IGetMsgParsedData {
            void onParsed(List<String> seqList);
        }

        /**
         * The items are handed over already converted, and the parsed callback lets the receiver
         * decide which seqs get acked.
         */
        void onSucceed(List<MsgData> items, IGetMsgParsedData parsedCallback);

        void onFailed(long code, String desc);
    }

    /**
     * Pulls pending messages over the request path. The caller must call onParsed with the seqs of
     * the parsed messages before those messages are acked.
     */
    public void pullMsg(int nPullType, final IMsgCallback callback) {

        // If the switch is on or the websocket is down, the method returns without calling either
        // callback method, so callers must not wait on it.
        boolean isSwitch = MsgProtocolSwitch.INSTANCE.isSwitch();
        if (FeatureLog.isLogLevelBlowInfo()) {
            FeatureLog.i("FTMessage", "pullMsg, isSwitch:%s", isSwitch);
        }
        if (isSwitch || !ProtoManager.getInstance().isWSConnected()) {
            if (FeatureLog.isLogLevelBlowInfo()) {
                FeatureLog.i("FTMessage", "CIM拉取消息");
            }
            return;
        }

        final IM pullMsgReq = MsgProtocolHelper.Instance.initPullMsgReq(nPullType);

        MsgProtocolHelper.Instance.sendRequest(pullMsgReq, new IMsgReqCallback<IM>() {
                    @Override public void onSucceed(IM im) {
                        // A null response or a response without pull_msg_res ends quietly, again
                        // without any callback.
                        if (im == null || im.pull_msg_res == null) {
                            return;
                        }

                        List<MsgItem> msgItemList = im.pull_msg_res.msgs;
                        if (msgItemList == null){
                            return;
                        }

                        // Items are converted one to one, in the order the server returned them.
                        final List<MsgData> items = new ArrayList<>();
                        for (MsgItem item : msgItemList) {
                            MsgData msgData = createMsgData(item);
                            items.add(msgData);
                        }

                        if (callback != null) {
                            callback.onSucceed(items, new IMsgCallback.IGetMsgParsedData() {
                                @Override public void onParsed(List<String> seqList) {
                                    // An empty or null seq list sends no ack.
                                    if(seqList == null || seqList.size() == 0) {
                                        return;
                                    }
                                    // The ack reuses the header of the pull response that
                                    // delivered these messages.
                                    ackMsg(seqList, im.header);
                                }
                            });
                        }
                    }

                    @Override public void onFailed(long code, String desc) {
                        if (callback != null) {
                            callback.onFailed(code, desc);
                        }
                    }
                }
                , true);
    }

    /**
     * The switch is read again here. If it was turned on between the pull and onParsed, only a log
     * line is written and no ack is sent.
     */
    private void ackMsg(List<String> seqList, Header header) {

        boolean isSwitch = MsgProtocolSwitch.INSTANCE.isSwitch();
        if (FeatureLog.isLogLevelBlowInfo()) {
            FeatureLog.i("FTMessage", "ackMsg, isSwitch:%s", isSwitch);
        }
        if (isSwitch) {
            if (FeatureLog.isLogLevelBlowInfo()) {
                FeatureLog.i("FTMessage", "CIM Not Impl,ToDo");
            }
        } else {
            IM ackMsgReq = MsgProtocolHelper.Instance.initAckMsgReq(seqList, header);
            // The ack is sent without a callback, so a failed ack is not reported to anyone.
            MsgProtocolHelper.Instance.sendRequest(ackMsgReq, null,false);
        }
    }

    public void sendMsg(final String myAvatar, final long toUid, final ImMsgReqParam msgReqParamObject, final IMsgSendCallback callback) {

        boolean isSwitch = MsgProtocolSwitch.INSTANCE.isSwitch();
        if (FeatureLog.isLogLevelBlowInfo()) {
            FeatureLog.i("FTMessage", "sendMsg, isSwitch:%s", isSwitch);
        }

        // The ban check runs before the transport is chosen, so it applies to both paths. Under a
        // global ban, only the listed user-content inner types are blocked: a dialog is shown and
        // the callback fails with -1. Other inner types are still sent.
        if (GlobalBanInterface.INSTANCE.isBandAction()
            && msgReqParamObject != null) {
            long msgType = msgReqParamObject.getInnerType();
            if (MsgInnerType.kMsgInnerBigEmoji.getValue() == msgType
                    || MsgInnerType.kMsgInnerEm.getValue() == msgType
                    || MsgInnerType.kMsgInnerTxt.getValue() == msgType
                    || MsgInnerType.kMsgInnerPic.getValue() == msgType
                    || MsgInnerType.kMsgInnerGif.getValue() == msgType
                    || MsgInnerType.kMsgInnerIMTxtPic.getValue() == msgType
                    || MsgInnerType.kMsgInnerVoice.getValue() == msgType
                    || MsgInnerType.kMsgInnerIndependentGameInvite.getValue() == msgType
                    || MsgInnerType.kMsgInnerPK.getValue() == msgType) {
                GlobalBanInterface.INSTANCE.notifyBanDialog();

                String errorMsg = "ban action error: " + msgType;
                MLog.error(TAG, errorMsg);
                if (callback != null) {
                    callback.onFailed(-1, errorMsg);
                }
                return;
            }
        }
        if (!isSwitch) {
            // msgReqParamObject must be non-null here, because the success handler reads its inner
            // type.
            final IM sendMsgReq = MsgProtocolHelper.Instance.initMsgReq(msgReqParamObject);

            MsgProtocolHelper.Instance.sendRequest(sendMsgReq, new IMsgReqCallback<IM>() {
                        @Override
                        public void onSucceed(IM result) {
                            // A response without send_msg_res ends without reporting success or
                            // failure.
                            if (result == null || result.send_msg_res == null){
                                return;
                            }

                            if (callback != null) {
                                MsgRequestResult requestResult = new MsgRequestResult();
                                requestResult.setSendTime(result.send_msg_res.send_time);
                                requestResult.setSeq(result.send_msg_res.seq);
                                requestResult.setUri(result.uri);
                                requestResult.setServerSeq(result.send_msg_res.server_seq);
                                callback.onSucceed(requestResult);


                                // The success notification is nested inside the callback check, so
                                // a send with no callback never posts it.
                                if (msgReqParamObject.getInnerType()
                                        < MsgInnerType.kMsgInnerPlaceholdMin.getValue()) {
                                    notifySendMsgSuccess(toUid);
                                }
                            }
                        }

                        @Override
                        public void onFailed(long code, String desc) {
                            if (callback != null) {
                                callback.onFailed(code, desc);
                            }
                        }
                    }
                    ,false);
        } else {
            // If the CIM service is missing or not opened, the method returns without invoking the
            // callback.
            final ICIMService imService = ServiceManagerProxy.getServiceManager().getService(ICIMService.class);
            if (imService == null || !imService.isOpened()) {
                return;
            }

            final Message chatMessage = new Message();
            final CIMMsgItem kxdChatContent = new CIMMsgItem(0, msgReqParamObject.getInnerType(), msgReqParamObject.getMsg());
            // Push content is attached only to types accepted by isNeedPush. Placeholder,
            // PK-answer and like types travel without it.
            if (isNeedPush(msgReqParamObject.getInnerType())) {//如果要Push
                String pushContentStr = (msgReqParamObject.getPushContent() == null) ? "" : msgReqParamObject.getPushContent();
                // A null push content or avatar becomes an empty string. The push payload must be
                // non-null, because its bytes are taken.
                PushContent kxdPushContent = new PushContent(msgReqParamObject.getPushTitle(), pushContentStr, msgReqParamObject.getPushPayload().getBytes(), myAvatar == null ? "" : myAvatar);
                if (kxdPushContent == null) {
                    if (callback != null) {
                        if (FeatureLog.isLogLevelBlowInfo()) {
                            FeatureLog.i("FTMessage", "CIM消息发送:push参数超过限制");
                        }
                        MsgRequestResult requestResult = new MsgRequestResult();
                        requestResult.setSendTime(System.currentTimeMillis());
                        requestResult.setSeq(String.valueOf(System.currentTimeMillis()));
                        requestResult.setUri(Uri.kUriSendMsgRes);
                        requestResult.setServerSeq(chatMessage.getUuid());
                        callback.onSucceed(requestResult);
                    }
                    return;
                }
                chatMessage.setPushContent(kxdPushContent);
            }

            // The receiver is the target uid, and the content carries the inner type and message
            // body.
            chatMessage.setReceiver(new User(toUid));
            chatMessage.setContent(kxdChatContent);

            ChatService chatService = HMR.getService(ChatService.class);
            chatService.send(chatMessage, new HMR.Completion() {
                @Override
                public void onSuccess() {
                    if (FeatureLog.isLogLevelBlowInfo()) {
                        FeatureLog.i("FTMessage", "CIM消息发送成功");
                    }
                    if (callback == null) {
                        return;
                    }
                    // The caller gets the ChatService message timestamp and uuid. The seq is the
                    // local clock in milliseconds, not a value from the server.
                    MsgRequestResult requestResult = new MsgRequestResult();
                    requestResult.setSendTime(chatMessage.getTimestamp());
                    requestResult.setSeq(String.valueOf(System.currentTimeMillis()));
                    requestResult.setUri(Uri.kUriSendMsgRes);
                    requestResult.setUuid(chatMessage.getUuid());
                    callback.onSucceed(requestResult);

                    if (msgReqParamObject.getInnerType()
                            < MsgInnerType.kMsgInnerPlaceholdMin.getValue()) {
                        notifySendMsgSuccess(toUid);
                    }

                }

                @Override
                public void onFailed(com.hummer.im.Error error) {
                    if (FeatureLog.isLogLevelBlowInfo()) {
                        FeatureLog.i("FTMessage", "CIM消息发送失败, error: " + error);
                    }
                    if (callback == null) {
                        return;
                    }
                    // An illegal-image rejection is reported to the caller as success, with no
                    // uuid and no send-success notification. Every other error passes its code and
                    // description through.
                    if (error.code == ERet.kRetAIIllegalImage.getValue()) {
                        MsgRequestResult requestResult = new MsgRequestResult();
                        requestResult.setSendTime(chatMessage.getTimestamp());
                        requestResult.setSeq(String.valueOf(System.currentTimeMillis()));
                        requestResult.setUri(Uri.kUriSendMsgRes);
                        callback.onSucceed(requestResult);

                    } else {
                        callback.onFailed(error.code, error.desc);
                    }
                }
            });
        }

    }

    /**
     * Builds a revoke target from the uuid and the two uids, stamped with the current time, and
     * always sends it through ChatService. On success the callback receives that built Message.
     * body must be non-null.
     */
    public void revokeMsg(ImMsgReqParam body, final IMsgReqCallback callback) {
        final Message message = new Message();
        message.setUuid(body.getUuid());
        message.setSender(new User(body.getFromUid()));
        message.setReceiver(new User(body.getToUid()));

        message.setTimestamp(System.currentTimeMillis());
        ChatService chatService = HMR.getService(ChatService.class);

        chatService.revoke(message, new HMR.Completion() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSucceed(message);
                }
            }

            @Override
            public void onFailed(com.hummer.im.Error error) {
                if (callback != null) {
                    callback.onFailed(error.code, error.desc);
                }
            }
        });
    }

    /**
     * Copies a server pull item field by field. Seq and session id come straight from the server,
     * unlike the CIM variant below, which derives them.
     */
    private MsgData createMsgData(MsgItem item) {
        MsgData msgData = new MsgData();
        msgData.setAvatar(item.avatar);
        msgData.setFromUid(item.from_uid);
        msgData.setMsg(item.msg);
        msgData.setMsgInnertype(item.msg_innertype);
        msgData.setMsgType(item.msg_type);
        msgData.setPushContent(item.push_content);
        msgData.setPushid(item.pushid);
        msgData.setPushContent(item.push_content);
        msgData.setPushPayload(item.push_payload);
        msgData.setPushTitle(item.push_title);
        msgData.setSendTime(item.send_time);
        msgData.setSeq(item.seq);
        msgData.setSessionId(item.session_id);

        return msgData;
    }

    public static interface CIMMsgListener {
        void onRecv(List<MsgData> item);

        void onRevokeMessage(@NonNull Message message);
    }

    /**
     * Set only once. After the first registration, later registerCIMListener calls are ignored,
     * even when they pass a different listener.
     */
    private CIMMsgListenerImpl cimMsgListener = null;

    /**
     * The first call builds the impl, and its constructor subscribes it to ChatService, so
     * delivery starts right away.
     */
    public void registerCIMListener(CIMMsgListener listener) {
        if (cimMsgListener == null) {
            cimMsgListener = new CIMMsgListenerImpl(listener);
        }
    }


    private class CIMMsgListenerImpl implements ChatService.MessageListener {

        private CIMMsgListener mCIMListener = null;

        CIMMsgListenerImpl(CIMMsgListener lisetner) {
            mCIMListener = lisetner;
            HMR.getService(ChatService.class).addMessageListener(null,this);
        }

        public void beforeSendingMessage(@NonNull Message message) { return; }
        public void afterSendingMessage(@NonNull Message message) { return; }
        public void beforeReceivingMessage(@NonNull Message message) { return; }
        /**
         * Only CIMMsgItem or Notification content is handled. With the switch off, these are
         * dropped too, because the request path owns receiving then.
         */
        public void afterReceivingMessage(@NonNull Message message) {
            if (message.getContent() instanceof CIMMsgItem
                    || message.getContent() instanceof com.hummer.im.model.chat.contents.Notification) {
            } else {
                return;
            }

            boolean isSwitch = MsgProtocolSwitch.INSTANCE.isSwitch();
            if (FeatureLog.isLogLevelBlowInfo()) {
                FeatureLog.i("FTMessage", "recv cim msg, isSwitch:%s, message:%s", isSwitch, message);
            }
            if (!isSwitch) {
                return;
            }

            if (message.getContent() instanceof com.hummer.im.model.chat.contents.Notification) {
                handleNotificationMessage(message);
                return;
            }

            final List<MsgData> items = new ArrayList<>();

            CIMMsgItem kxdChatContent = (CIMMsgItem) message.getContent();
            PushContent pushContent = message.getPushContent();

            // The session is keyed by sender and the actual receiver. The seq is derived from the
            // timestamp and the uuid hash.
            MsgData msgData = createMsgData(message.getSender().getId(), message.getReceiver().getId()
                    , message.getTimestamp(), message.getUuid().hashCode(), kxdChatContent, pushContent, message.getUuid());
            items.add(msgData);

            // Echoes of messages this account sent are dropped, except recharge gifts, which are
            // still delivered to the listener.
            boolean isSendByMyself = com.yy.appbase.account.AccountUtil.getUid() == message.getSender().getId();
            boolean isSendGift = (msgData.getMsgInnertype() == MsgInnerType.kMsgInnerRechargeGift.getValue());

            if (isSendByMyself && (!isSendGift)) {
                MLog.warn(TAG, "send by myself uuid:" + message.getUuid());
                return;
            }
            if (mCIMListener != null) {
                mCIMListener.onRecv(items);
            } else {
                MLog.warn(TAG, "no msg item handler for MsgProtocolProxy");
            }
            return;
        }

        /**
         * Revokes are forwarded whatever the switch state.
         */
        public void onRevokeMessage(@NonNull Message message) {
            MLog.debug(TAG, "onRevokeMessage = " + message);
            if (mCIMListener != null) {
                mCIMListener.onRevokeMessage(message);
            }
        }

        /**
         * Deletions are only logged.
         */
        public void onDeleteMessage(@NonNull Message message) {
            MLog.debug(TAG, "onRevokeMessage = " + message);
            return;
        }


        /**
         * Decodes the notification bytes as a JSON string into a CIMMsgItem. The receiver is taken
         * as the current account rather than the message receiver. Self-sent notifications are
         * dropped with no gift exception. Any failure while parsing or building is caught and only
         * logged, so the message is lost silently.
         */
        private void handleNotificationMessage(Message message) {
            if (FeatureLog.isLogLevelBlowInfo()) {
                FeatureLog.i("FTMessage", "recv notification msg");
            }
            final List<MsgData> items = new ArrayList<>();

            try {
                com.hummer.im.model.chat.contents.Notification notificationContent =
                        (com.hummer.im.model.chat.contents.Notification) message.getContent();

                JSONObject hagoMsg = JsonParser.obtainJSONObject(new String(notificationContent.getNotification()));
                CIMMsgItem msgItemContent = new CIMMsgItem(hagoMsg);
                if (msgItemContent == null) {
                    MLog.warn(TAG, "parse notify content to msgitem null:" + message.getContent());
                    return;
                }

                if (com.yy.appbase.account.AccountUtil.getUid() == message.getSender().getId()) {
                    MLog.warn(TAG, "send by myself uuid:" + message.getUuid());
                    return;
                }

                PushContent pushContent = message.getPushContent();

                MsgData msgData = createMsgData(message.getSender().getId(), AccountUtil.getUid()
                        , message.getTimestamp(), message.getUuid().hashCode(), msgItemContent, pushContent, message.getUuid());
                items.add(msgData);
                if (mCIMListener != null) {
                    mCIMListener.onRecv(items);
                } else {
                    MLog.warn(TAG, "no msg item handler for MsgProtocolProxy");
                }
            } catch (Throwable err) {
                MLog.warn(TAG, "parse notify content to msgitem null:" + message.getContent());
            }
        }
    }

    private MsgData createMsgData(Long fromUid, Long toUid, Long sendTime, Integer uuidHashCode
            , CIMMsgItem kxdChatContent, PushContent pushContent, String uuid) {
        MsgData msgData = new MsgData();
        // Every push field falls back to an empty string when the message carries no push content.
        // The avatar comes from the push icon URL.
        msgData.setAvatar(pushContent == null ? "" : pushContent.getIconUrl());
        msgData.setFromUid(fromUid);
        msgData.setMsgInnertype(kxdChatContent.getInnerType());
        msgData.setMsg(kxdChatContent.getMsg());
        // The type is always user, whatever the content.
        msgData.setMsgType(MsgType.kMsgTypeUser.getValue());

        msgData.setPushContent(pushContent == null ? "" : pushContent.getContent());
        msgData.setPushid(kxdChatContent.getPushId());
        msgData.setPushPayload(pushContent == null ? "" : new String(pushContent.getPayload()));
        msgData.setPushTitle(pushContent == null ? "" : pushContent.getTitle());

        msgData.setSendTime(sendTime);
        msgData.setUuid(uuid);

        // Packs the send second into the high part and the uuid hash into the low 16 bits. For
        // example, sendTime 1,700,000,000,123 and hash 70000 give 1,700,000,000 × 65536 + 4464 =
        // 111,411,200,004,464. A negative hash is taken modulo 65536 too, so the low part stays
        // in 0..65535. Within one second, order follows the hash, not arrival.
        long seq = (sendTime / 1000) * 65536 + Math.floorMod(uuidHashCode, 65536);
        msgData.setSeq(String.valueOf(seq));
        // The session is keyed by sender and receiver, so both directions share one session
        // id.
        msgData.setSessionId(Utils.getSessionId(fromUid, toUid));

        return msgData;
    }

    /**
     * Returns false for the inclusive placeholder range, for PK accept, reject and cancel, and for
     * the two like types. Any other type returns true. For example, kMsgInnerTxt needs push and
     * kMsgInnerGLike does not.
     */
    private boolean isNeedPush(long inner_type) {
        if (inner_type >= MsgInnerType.kMsgInnerPlaceholdMin.getValue()
                && inner_type <= MsgInnerType.kMsgInnerPlaceholdMax.getValue()) {
            return false;
        }

        if (inner_type == MsgInnerType.kMsgInnerAcceptPk.getValue()
                || inner_type == MsgInnerType.kMsgInnerRejectPk.getValue()
                || inner_type == MsgInnerType.kMsgInnerCancelPk.getValue()) {
            return false;
        }
        if (inner_type == MsgInnerType.kMsgInnerGLike.getValue()
                || inner_type == MsgInnerType.kMsgInnerBBSLike.getValue()) {
            return false;
        }

        return true;
    }

    private void notifySendMsgSuccess(long uid) {
        Notification platformMsg = Notification.obtain(NotificationIdDef.SEND_IM_MSG_SUCCESS);
        // Listeners read the receiver uid from extObj.
        platformMsg.extObj = uid;
        NotificationCenter.getGlobalInstance().notify(platformMsg);
    }


}
