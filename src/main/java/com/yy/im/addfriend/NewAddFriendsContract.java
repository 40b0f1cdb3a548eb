package com.yy.im.addfriend;

import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.hiyo.im.base.FriendRedPointBean;

/** The new add-friends page: friend types 1 contacts, 2 Facebook, 3 Zalo. */
public interface NewAddFriendsContract {
    interface INewAddFriendsPresenter {
        void setView(INewAddFriendsView view);

        /** The entry of the type was tapped: opens its friends, or starts its permission or bind. */
        void clickFriendType(int type);

        /** Asks for the contacts red point; it comes back through the view. */
        void getConcatRedPoint();

        void setDialogLinkManager(DialogLinkManager dialogLinkManager);

        /** Where the page was opened from, for the show report; 0 unknown. */
        void setSource(int source);
    }

    interface INewAddFriendsView {
        void setFriendRedPoint(FriendRedPointBean friendRedPointBean);
    }
}
