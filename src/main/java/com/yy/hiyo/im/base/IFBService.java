package com.yy.hiyo.im.base;

/** Facebook friends for friend suggestions. */
public interface IFBService {
    void getFBFriendListWithoutContacts(OnGetFbFriendWithoutContactCallback callBack);
}
