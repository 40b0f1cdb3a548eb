// Stand-in for the IM SDK (com.hummer.im), which can't be had: its chat and message-queue work.
package com.hummer.im._internals.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im._internals.IMRPC;
import com.hummer.im._internals.log.Log;
import com.hummer.im._internals.services.user.UserService;
import com.hummer.im._internals.shared.ServiceProvider;
import com.hummer.im.model.chat.Content;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.PushContent;
import com.hummer.im.model.chat.contents.Notification;
import com.hummer.im.model.completion.CompletionUtils;
import com.hummer.im.model.completion.RichCompletion;
import com.hummer.im.model.id.User;
import com.hummer.im.service.Channel;
import com.hummer.im.service.ChatService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cim.proxy.FetchMessagesReq;
import cim.proxy.ImMessage;
import cim.proxy.ProxyRes;
import cim.proxy.PushInfo;
import cim.proxy.RevokeMessageReq;
import cim.proxy.SendMessageReq;
import okio.ByteString;

/**
 * ChatService over the Channel: send and revoke go out as proxy requests; the user's queue is
 * fetched after the last seq seen (stored per uid) on open and on every reconnect, and pushes
 * (queue entries, or groupcast messages with seq 0) become Messages for the listeners. Pushes
 * that arrive while a fetch runs wait for it, so nothing is skipped or delivered twice.
 */
public final class ChatServiceImpl implements ChatService, ServiceProvider.Service,
        Channel.NotificationHandler, Channel.StateChangedListener {
    private static final String TAG = "ChatService";

    private final SharedPreferences mCursors;
    private final Map<MessageListener, User> mListeners = new LinkedHashMap<>();
    private final List<ImMessage> mHeld = new ArrayList<>();
    private long mCursor;
    private boolean mFetching;

    public ChatServiceImpl(Context context) {
        mCursors = context.getSharedPreferences("hmr_mq_cursor", Context.MODE_PRIVATE);
        Content.registerCodec(Notification.CODEC);
    }

    @Override
    public void send(Message message, HMR.Completion completion) {
        User me = HMR.getMe();
        Channel channel = ServiceProvider.get(Channel.class);
        Content.Codec codec = Content.getCodec(message.getContent());
        if (me == null || channel == null) {
            fail(completion, new Error(1006, "HMR not opened"));
            return;
        }
        if (codec == null) {
            fail(completion, new Error(1008, "No codec for " + message.getContent()));
            return;
        }
        if (message.getSender() == null) {
            message.setSender(me);
        }
        ImMessage.Builder item = new ImMessage.Builder()
                .uuid(message.getUuid())
                .from_uid(message.getSender().getId())
                .to_uid(message.getReceiver().getId())
                .content_type(codec.type());
        try {
            item.content(ByteString.of(codec.encode(message.getContent())));
        } catch (Exception e) {
            fail(completion, new Error(1008, "Can't encode " + message.getContent(), e));
            return;
        }
        PushContent push = message.getPushContent();
        if (push != null) {
            item.push(new PushInfo.Builder().title(nz(push.getTitle())).content(nz(push.getContent()))
                    .payload(ByteString.of(push.getPayload() == null ? new byte[0] : push.getPayload()))
                    .icon_url(nz(push.getIconUrl())).build());
        }
        long peer = message.getReceiver().getId();
        for (MessageListener l : listeners(peer)) {
            l.beforeSendingMessage(message);
        }
        channel.run(new IMRPC("SendMessage", new SendMessageReq(item.build()), new IMRPC.Callback() {
            @Override
            public void onSuccess(ProxyRes res) {
                message.setTimestamp(res.timestamp);
                for (MessageListener l : listeners(peer)) {
                    l.afterSendingMessage(message);
                }
                if (completion != null) {
                    completion.onSuccess();
                }
            }

            @Override
            public void onFailed(Error err) {
                fail(completion, err);
            }
        }));
    }

    @Override
    public void revoke(Message message, HMR.Completion completion) {
        Channel channel = ServiceProvider.get(Channel.class);
        if (HMR.getMe() == null || channel == null) {
            fail(completion, new Error(1006, "HMR not opened"));
            return;
        }
        RevokeMessageReq req = new RevokeMessageReq.Builder().uuid(nz(message.getUuid()))
                .from_uid(message.getSender().getId()).to_uid(message.getReceiver().getId()).build();
        channel.run(new IMRPC("RevokeMessage", req, new IMRPC.Callback() {
            @Override
            public void onSuccess(ProxyRes res) {
                if (completion != null) {
                    completion.onSuccess();
                }
            }

            @Override
            public void onFailed(Error err) {
                fail(completion, err);
            }
        }));
    }

    @Override
    public void addMessageListener(User target, MessageListener listener) {
        mListeners.put(listener, target);
    }

    @Override
    public void onNotify(String serviceName, String functionName, byte[] data) {
        try {
            ImMessage item = ImMessage.ADAPTER.decode(data);
            if (mFetching && item.seq > 0) {
                mHeld.add(item);
            } else {
                receive(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad push " + functionName + ": " + e);
        }
    }

    @Override
    public void onChannelConnected() {
        fetch();
    }

    @Override
    public void initService() {
    }

    @Override
    public void openService(RichCompletion completion) {
        Channel channel = ServiceProvider.get(Channel.class);
        User me = HMR.getMe();
        if (channel == null) {
            CompletionUtils.dispatchFailure(completion, new Error(1006, "No channel"));
            return;
        }
        mCursor = mCursors.getLong(String.valueOf(me.getId()), 0);
        channel.addNotificationHandler(this);
        channel.addStateListener(this);
        channel.subscribeGroupcasts(ServiceProvider.get(UserService.class).getScopes(), new HMR.Completion() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "groupcasts joined");
            }

            @Override
            public void onFailed(Error err) {
                Log.e(TAG, "groupcasts not joined: " + err);
            }
        });
        fetch();
        CompletionUtils.dispatchSuccess(completion);
    }

    @Override
    public void closeService() {
        Channel channel = ServiceProvider.get(Channel.class);
        channel.removeNotificationHandler(this);
        channel.removeStateListener(this);
        channel.unsubscribeGroupcasts(ServiceProvider.get(UserService.class).getScopes(), null);
        mFetching = false;
        mHeld.clear();
    }

    @Override
    public Class[] staticDependencies() {
        return new Class[]{UserService.class, Channel.class};
    }

    @Override
    public Class[] inherentDynamicDependencies() {
        return null;
    }

    @Override
    public Class[] plantingDynamicDependencies() {
        return null;
    }

    /** Asks for the queue after mCursor; a reply for an earlier session is dropped. */
    private void fetch() {
        User me = HMR.getMe();
        Channel channel = ServiceProvider.get(Channel.class);
        if (me == null || channel == null || mFetching) {
            return;
        }
        mFetching = true;
        FetchMessagesReq req = new FetchMessagesReq.Builder().uid(me.getId()).after_seq(mCursor).build();
        channel.run(new IMRPC("FetchMessages", req, new IMRPC.Callback() {
            @Override
            public void onSuccess(ProxyRes res) {
                if (me != HMR.getMe()) {
                    return;
                }
                try {
                    for (ImMessage item : res.messages) {
                        receive(item);
                    }
                } finally {
                    endFetch();
                }
            }

            @Override
            public void onFailed(Error err) {
                Log.e(TAG, "fetch failed: " + err);
                if (me == HMR.getMe()) {
                    endFetch();
                }
            }
        }));
    }

    private void endFetch() {
        mFetching = false;
        List<ImMessage> held = new ArrayList<>(mHeld);
        mHeld.clear();
        for (ImMessage item : held) {
            receive(item);
        }
    }

    /** Queue entries at or below the cursor were handled already; groupcasts (seq 0) always pass. */
    private void receive(ImMessage item) {
        User me = HMR.getMe();
        if (me == null) {
            return;
        }
        if (item.seq > 0) {
            if (item.seq <= mCursor) {
                return;
            }
            mCursor = item.seq;
            mCursors.edit().putLong(String.valueOf(me.getId()), mCursor).apply();
        }
        Message message = new Message();
        message.setUuid(item.uuid);
        message.setSender(new User(item.from_uid));
        message.setReceiver(new User(item.to_uid));
        message.setTimestamp(item.timestamp);
        long peer = item.from_uid == me.getId() ? item.to_uid : item.from_uid;
        if (item.revoke) {
            for (MessageListener l : listeners(peer)) {
                l.onRevokeMessage(message);
            }
            return;
        }
        Content.Codec codec = Content.getCodec(item.content_type);
        try {
            if (codec == null) {
                throw new IllegalStateException("no codec");
            }
            message.setContent(codec.decode(item.content.toByteArray()));
        } catch (Exception e) {
            Log.e(TAG, "can't decode content type " + item.content_type + " of " + item.uuid + ": " + e);
            return;
        }
        if (item.push != null) {
            message.setPushContent(new PushContent(item.push.title, item.push.content,
                    item.push.payload.toByteArray(), item.push.icon_url));
        }
        List<MessageListener> listeners = listeners(peer);
        for (MessageListener l : listeners) {
            l.beforeReceivingMessage(message);
        }
        for (MessageListener l : listeners) {
            l.afterReceivingMessage(message);
        }
    }

    private List<MessageListener> listeners(long peer) {
        List<MessageListener> result = new ArrayList<>();
        for (Map.Entry<MessageListener, User> e : mListeners.entrySet()) {
            if (e.getValue() == null || e.getValue().getId() == peer) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    private static void fail(HMR.Completion completion, Error err) {
        if (completion != null) {
            completion.onFailed(err);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
