package com.yy.appbase.kvo;

import com.yy.appbase.data.UserInfoBean;
import com.yy.base.event.kvo.KvoSource;

/**
 * A user's observable profile as the user-info module keeps it. Observers bind to field names
 * ("nick", ...); update copies a fetched profile in and marks it loaded.
 */
public class UserInfoKS extends KvoSource {
    public long uid;
    /** The account shown in place of this one (an AI player's), 0 when none. */
    public long shadowUid;
    public String nick;
    public String avatar;
    public int sex;
    /** yyyy-MM-dd. */
    public String birthday;
    public String lastLoginLocation;
    public boolean hideLocation;
    public boolean loadFinish;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        setValue("uid", uid);
    }

    public void setShadowUid(long shadowUid) {
        setValue("shadowUid", shadowUid);
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public boolean isHideLocation() {
        return hideLocation;
    }

    /** Whether the profile was fetched at least once. */
    public boolean isLoadFinish() {
        return loadFinish;
    }

    public void update(UserInfoBean bean) {
        setValue("uid", bean.getUid());
        setValue("shadowUid", bean.getShadowUid());
        setValue("nick", bean.getNick());
        setValue("avatar", bean.getAvatar());
        setValue("sex", bean.getSex());
        setValue("birthday", bean.getBirthday());
        setValue("lastLoginLocation", bean.getLastLoginLocation());
        setValue("hideLocation", bean.getHideLocation() == 1);
        setValue("loadFinish", true);
    }
}
