/*
 * Holds one user's profile as plain mutable fields with a getter and setter each, and no checks on
 * what is stored. The no-argument constructor leaves numbers at 0 and strings null until the
 * setters fill them. The copy constructor gives a second object that can be changed on its own.
 * UserInfoKS.update reads such a bean to refresh the observable profile.
 */
package com.yy.appbase.data;

/** A user's profile as the user-info service hands it out. */
public class UserInfoBean {
    private long uid;
    private long shadowUid;
    private String nick;
    private String avatar;
    private int sex;
    private String birthday;
    private String country;
    /** 1 when the user hides the location, 0 when it may be shown. */
    private int hideLocation;
    /**
     * Free text kept as given; whether it is shown is decided elsewhere from hideLocation.
     */
    private String lastLoginLocation;

    /**
     * A bean from here reads shadowUid 0, so it has no shadow account until setShadowUid runs.
     */
    public UserInfoBean() {
    }

    /** A copy of the profile. */
    public UserInfoBean(UserInfoBean other) {
        uid = other.uid;
        shadowUid = other.shadowUid;
        nick = other.nick;
        avatar = other.avatar;
        sex = other.sex;
        birthday = other.birthday;
        country = other.country;
        hideLocation = other.hideLocation;
        lastLoginLocation = other.lastLoginLocation;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The account shown in place of this one (an AI player's), 0 when none. */
    public long getShadowUid() {
        return shadowUid;
    }

    public void setShadowUid(long shadowUid) {
        this.shadowUid = shadowUid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /** yyyy-MM-dd. */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Not checked against the yyyy-MM-dd form; any string, null included, is returned unchanged by
     * getBirthday.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getHideLocation() {
        return hideLocation;
    }

    /**
     * Stored as given. UserInfoKS.update treats only 1 as hidden, so 0, 2 or any other value
     * leaves the location visible there.
     */
    public void setHideLocation(int hideLocation) {
        this.hideLocation = hideLocation;
    }

    public String getLastLoginLocation() {
        return lastLoginLocation;
    }

    public void setLastLoginLocation(String lastLoginLocation) {
        this.lastLoginLocation = lastLoginLocation;
    }
}
