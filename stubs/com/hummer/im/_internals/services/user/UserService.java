// Stand-in for the IM SDK (com.hummer.im), which can't be had: its signed-in user service.
package com.hummer.im._internals.services.user;

import com.hummer.im._internals.shared.ServiceProvider;
import com.hummer.im.model.completion.CompletionUtils;
import com.hummer.im.model.completion.RichCompletion;
import com.hummer.im.model.id.User;

import java.util.Collections;
import java.util.Set;

/** The session that HMR.open starts: the signed-in user and the groupcast scopes it listens to. */
public final class UserService implements ServiceProvider.Service {
    private User mMe;
    private Set<String> mScopes = Collections.emptySet();

    public User getMe() {
        return mMe;
    }

    public Set<String> getScopes() {
        return mScopes;
    }

    public void signIn(User me, Set<String> scopes) {
        mMe = me;
        mScopes = scopes == null ? Collections.emptySet() : scopes;
    }

    public void signOut() {
        mMe = null;
        mScopes = Collections.emptySet();
    }

    @Override
    public void initService() {
    }

    @Override
    public void openService(RichCompletion completion) {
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
        return null;
    }

    @Override
    public Class[] plantingDynamicDependencies() {
        return null;
    }
}
