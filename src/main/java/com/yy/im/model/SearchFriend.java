package com.yy.im.model;

/**
 * A user suggested or found as a possible friend. viewState says what a tap on its card does:
 * 0 add the friend, 2 invite, 4 open the add-friends page. fromType says where it came from
 * (3: Facebook friends).
 */
public class SearchFriend {
    private long uid;
    private String name;
    private String avatarUrl;
    private String address;
    private int sex;
    private boolean facebookTag;
    private int fromType;
    private int viewState;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setFacebookTag(boolean facebookTag) {
        this.facebookTag = facebookTag;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getViewState() {
        return viewState;
    }
}
