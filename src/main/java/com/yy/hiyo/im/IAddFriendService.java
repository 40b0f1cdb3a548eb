package com.yy.hiyo.im;

import com.yy.hiyo.im.base.INewFriendListener;

/** New-friend red points of the add-friends page. */
public interface IAddFriendService {
    void addNewFriendNotifyListener(INewFriendListener listener);

    void removeNewFriendNotifyListener(INewFriendListener listener);

    /** Asks for the contacts red point; the listeners get it through onNewFriend. */
    void getConcatRedPoint();
}
