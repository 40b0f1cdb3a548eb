/*
 * Contract for any source that returns the user's friends as UserInfoBean entries.
 */
package com.yy.im.interfaces;

import com.yy.appbase.data.UserInfoBean;

import java.util.List;

public interface IGetFriendList {

    List<UserInfoBean> getFriendList();
}
