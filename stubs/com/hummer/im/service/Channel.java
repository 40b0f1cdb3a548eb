// Stand-in for the IM SDK (com.hummer.im), which can't be had: the transport the app provides.
package com.hummer.im.service;

import android.util.Pair;

import com.hummer.im.HMR;
import com.hummer.im._internals.shared.ServiceProvider;
import com.hummer.im.model.completion.RichCompletion;

import java.util.List;
import java.util.Set;

/**
 * The SDK's link to its server, implemented by the app: it runs the SDK's requests (IMRPC),
 * hands server pushes to the SDK's handlers, reports reconnects and joins groupcasts.
 */
public interface Channel extends ServiceProvider.Service {
    /** A request the channel carries. */
    interface RPC {
    }

    /** Receives a server push: service, function ("cim.proto.PushService.IMPushMsg"...) and body. */
    interface NotificationHandler {
        void onNotify(String serviceName, String functionName, byte[] data);
    }

    interface StateChangedListener {
        void onChannelConnected();
    }

    interface ChannelBindResultHandler {
    }

    interface TokenInvalidHandler {
    }

    void run(RPC rpc);

    void addNotificationHandler(NotificationHandler handler);

    void removeNotificationHandler(NotificationHandler handler);

    void subscribeDigitGroups(List<Pair<Long, Long>> topics, RichCompletion completion);

    void unSubscribeDigitGroups(List<Pair<Long, Long>> topics, RichCompletion completion);

    void addStateListener(StateChangedListener listener);

    void removeStateListener(StateChangedListener listener);

    void subscribeGroupcasts(Set<String> gcIds, HMR.Completion completion);

    void unsubscribeGroupcasts(Set<String> gcIds, HMR.Completion completion);

    void setChannelBindResultHandler(ChannelBindResultHandler handler);

    void addTokenInvalidHandler(TokenInvalidHandler handler);

    void removeTokenInvalidHandler(TokenInvalidHandler handler);

    void refreshToken(String token);

    void refreshToken(String token, RichCompletion completion);

    long getLastSyncServerTs();

    long getAlignmentServerTs();

    long getInstanceId();
}
