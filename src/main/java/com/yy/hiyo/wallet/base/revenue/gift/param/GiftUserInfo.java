package com.yy.hiyo.wallet.base.revenue.gift.param;

import com.yy.appbase.kvo.UserInfoKS;

/** A user the gift panel offers as receiver: its seat index, its kind and its profile. */
public class GiftUserInfo {
    public int index;
    public int userType;
    public UserInfoKS userInfo;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserInfo(UserInfoKS userInfo) {
        this.userInfo = userInfo;
    }
}
