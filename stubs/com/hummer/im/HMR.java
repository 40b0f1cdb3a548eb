// Stand-in for the IM SDK (com.hummer.im), which can't be had: its entry point.
package com.hummer.im;

import android.content.Context;

import com.hummer.im._internals.chat.ChatServiceImpl;
import com.hummer.im._internals.services.user.UserService;
import com.hummer.im._internals.shared.ServiceProvider;
import com.hummer.im.model.completion.RichCompletion;
import com.hummer.im.model.id.User;
import com.hummer.im.service.Channel;
import com.hummer.im.service.ChatService;

import java.util.Set;

/**
 * The SDK's entry: init registers its services, open signs a user in and opens every service in
 * dependency order (the Channel first, then the chat service), close closes them in reverse.
 */
public final class HMR {
    public enum State { Closed, Opening, Opened }

    /** Result of an asynchronous SDK call. */
    public interface Completion {
        void onSuccess();

        void onFailed(Error err);
    }

    private static State sState = State.Closed;

    private HMR() {
    }

    /**
     * appId is not needed: one app per server. A non-null channel replaces the one registered
     * with ServiceProvider.
     */
    public static void init(Context context, long appId, Channel channel) {
        if (channel != null) {
            ServiceProvider.register(Channel.class, channel);
        }
        ServiceProvider.register(UserService.class, new UserService());
        ServiceProvider.register(ChatService.class, new ChatServiceImpl(context.getApplicationContext()));
        ServiceProvider.initServices();
    }

    /**
     * Signs uid in with the groupcast scopes it listens to, closing a previous session first.
     * region is unused: the channel reaches a single server.
     */
    public static void open(long uid, String region, Set<String> tags, Completion completion) {
        if (sState != State.Closed) {
            close(null);
        }
        UserService users = ServiceProvider.get(UserService.class);
        if (users == null) {
            if (completion != null) {
                completion.onFailed(new Error(1006, "HMR not initialized"));
            }
            return;
        }
        User me = new User(uid);
        users.signIn(me, tags);
        sState = State.Opening;
        ServiceProvider.openServices(new RichCompletion()
                .onSuccess(() -> {
                    if (users.getMe() != me) {
                        return;
                    }
                    sState = State.Opened;
                    if (completion != null) {
                        completion.onSuccess();
                    }
                })
                .onFailure(err -> {
                    if (users.getMe() != me) {
                        return;
                    }
                    close(null);
                    if (completion != null) {
                        completion.onFailed(err);
                    }
                }));
    }

    public static void close(Completion completion) {
        if (sState != State.Closed) {
            ServiceProvider.closeServices();
            ServiceProvider.get(UserService.class).signOut();
            sState = State.Closed;
        }
        if (completion != null) {
            completion.onSuccess();
        }
    }

    /** The signed-in user, a new object per open; null while closed. */
    public static User getMe() {
        UserService users = ServiceProvider.get(UserService.class);
        return users == null ? null : users.getMe();
    }

    public static State getState() {
        return sState;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static <T> T getService(Class<T> api) {
        return ServiceProvider.get(api);
    }
}
