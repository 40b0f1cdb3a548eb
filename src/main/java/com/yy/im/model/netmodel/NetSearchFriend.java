package com.yy.im.model.netmodel;

import com.google.gson.annotations.SerializedName;
import com.yy.hiyo.im.base.ISearchFriend;

import java.util.List;

/** The data of the server's nick search answer (/search/nick): {"userInfo": [{"uid": ...}]}. */
public class NetSearchFriend {
    @SerializedName("userInfo")
    public List<User> mUserInfo;

    /** One user whose nick matched. */
    public static class User implements ISearchFriend {
        public long uid;

        @Override
        public long getUid() {
            return uid;
        }
    }
}
