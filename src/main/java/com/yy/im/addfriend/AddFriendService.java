/*
 * Counts the uploaded contacts who use the app and whom the user does not follow yet, and hands
 * that count to every registered listener as a type-1 red point. getConcatRedPoint gets the
 * contacts' uids from the contact service, checks each against the local relation data, and then
 * calls each listener. When there is no contact service, or the fetch fails, no listener is
 * called.
 */
package com.yy.im.addfriend;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.hiyo.im.IAddFriendService;
import com.yy.hiyo.im.IContactService;
import com.yy.hiyo.im.base.FriendRedPointBean;
import com.yy.hiyo.im.base.INewFriendListener;
import com.yy.hiyo.im.base.OnGetContactFriendListCallback;
import com.yy.hiyo.relation.base.IRelationService;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-friends page's red points. The contacts red point counts the app users among the
 * uploaded contacts that the user does not follow yet.
 */
public class AddFriendService extends DefaultController implements IAddFriendService {
    private final List<INewFriendListener> mListeners = new ArrayList<>();

    public AddFriendService(Environment env) {
        super(env);
    }

    @Override
    public void addNewFriendNotifyListener(INewFriendListener listener) {
        // Null and repeated listeners are skipped, so each listener hears each red point once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeNewFriendNotifyListener(INewFriendListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void getConcatRedPoint() {
        IContactService contactService = ServiceManagerProxy.getService(IContactService.class);
        if (contactService == null) {
            return;
        }
        contactService.getContactFriendList(new OnGetContactFriendListCallback() {
            @Override
            public void onGetContactFriendSuccess(List<Long> uids) {
                IRelationService relationService = ServiceManagerProxy.getService(IRelationService.class);
                int count = 0;
                for (Long uid : uids) {
                    // Without the relation service every uid counts; for example, 5 uids with 2 of
                    // them followed give a count of 3.
                    if (relationService == null || !relationService.getRelationLocal(uid).isFollow()) {
                        count++;
                    }
                }
                // Type 1 is the contacts red point, the only type that NewAddFriendsWindow shows,
                // on its contacts entry.
                FriendRedPointBean bean = new FriendRedPointBean(1, count);
                // The loop runs over a copy, so a listener can remove itself inside onNewFriend
                // without breaking it.
                for (INewFriendListener listener : new ArrayList<>(mListeners)) {
                    listener.onNewFriend(bean);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }
}
