package com.yy.hiyo.im;

import com.yy.hiyo.im.base.OnGetContactFriendListCallback;

/** Friends found through the user's uploaded phone contacts. */
public interface IContactService {
    void getContactFriendList(OnGetContactFriendListCallback callback);
}
