/*
 * Contact-list row model built from a FriendInfo, exposing its fields to data-binding layouts.
 * Bindable setters call notifyPropertyChanged so bound views refresh, and a KVO binding keyed by
 * uid feeds the first medal's URL into bbsLogo; setUid moves that binding to the new user.
 */
package com.yy.im.model;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.yy.appbase.R;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.UserOnlineDBBean;
import com.yy.appbase.user.UserBBSMedalInfo;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.hiyo.relation.base.friend.data.FriendInfo;
import com.yy.im.BR;

import java.util.List;

import net.ihago.medal.srv.mgr.MedalInfo;

public class UserInfoViewItem extends BaseObservable implements IContact {
    private String avatarUrl;
    private String nick;
    private long uid;

    private int sex;

    private UserOnlineDBBean userOnlineDBBean;

    private String bbsLogo;

    private String city;

    private String birthday;

    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }

    public String getCity() {
        return city;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Expects friendInfo and its user info to be non-null, since both are dereferenced straight
     * away.
     */
    public UserInfoViewItem(FriendInfo friendInfo) {
        UserInfoBean userInfoBean = friendInfo.getUserInfo();
        this.avatarUrl = userInfoBean.getAvatar();
        this.nick = userInfoBean.getNick();
        this.uid = userInfoBean.getUid();
        this.sex = userInfoBean.getSex();
        this.isNew = friendInfo.isNew();
        this.birthday = userInfoBean.getBirthday();
        // Country is the default; when the location is not hidden (value 0) it is replaced by the
        // last login location, or the no-location string if that is empty.
        this.city = userInfoBean.getCountry();

        boolean showLocation = (userInfoBean.getHideLocation() == 0);
        if (showLocation) {
            if (!TextUtils.isEmpty(userInfoBean.getLastLoginLocation())) {
                city = userInfoBean.getLastLoginLocation();
            } else {
                city = ResourceUtils.getString(R.string.profile_no_location);
            }
        }

        // The medal binding is keyed by the uid; setUid moves it to the new user. It is found by
        // method name, so renaming onUserBBSMedal breaks it.
        Kvo.addKvoBinding(UserBBSMedalInfo.info(uid), this, "onUserBBSMedal");
    }

    @KvoMethodAnnotation(name = "medalInfoList", sourceClass = UserBBSMedalInfo.class, thread = 1)
    public void onUserBBSMedal(KvoEventIntent kvoEvent) {
        List<MedalInfo> medalInfoList = (List<MedalInfo>) kvoEvent.newValue();
        // Shows only the first medal's icon; an empty list sets the logo to "" rather than keeping
        // the old one.
        setBbsLogo(FP.empty(medalInfoList) ? "" : medalInfoList.get(0).url);
    }

    @Bindable
    public String getBbsLogo() {
        return bbsLogo;
    }

    /**
     * Notifies on every call, even if the URL is unchanged.
     */
    public void setBbsLogo(String bbsLogo) {
        this.bbsLogo = bbsLogo;
        notifyPropertyChanged(BR.bbsLogo);
    }

    @Bindable
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        notifyPropertyChanged(BR.avatarUrl);
    }

    @Bindable
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        notifyPropertyChanged(BR.nick);
    }

    @Bindable
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        // Unbinds with the old uid before overwriting it; doing this after the assignment would
        // target the new uid and leave the old user's binding in place.
        Kvo.removeKvoBinding(UserBBSMedalInfo.info(this.uid), this, "onUserBBSMedal");
        this.uid = uid;
        notifyPropertyChanged(BR.uid);
        Kvo.addKvoBinding(UserBBSMedalInfo.info(uid), this, "onUserBBSMedal");
    }

    @Override
    public int getListViewType() {
        // Every row of this type reports list view type 0.
        return 0;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Unlike the bindable setters, this sends no change notification, so bound views keep the old
     * value.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    @Bindable
    public UserOnlineDBBean getUserOnlineDBBean() {
        return userOnlineDBBean;
    }

    public void setUserOnlineDBBean(UserOnlineDBBean userOnlineDBBean) {
        this.userOnlineDBBean = userOnlineDBBean;
        notifyPropertyChanged(BR.userOnlineDBBean);
    }
}
