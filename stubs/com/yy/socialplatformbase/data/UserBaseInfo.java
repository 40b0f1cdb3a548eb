// Stand-in for the social platform SDK base (com.yy.socialplatformbase), a host library: a user as
// a sign-in platform (Facebook) lists it.
package com.yy.socialplatformbase.data;

/** A platform user, known by the platform's id. */
public class UserBaseInfo {
    private final String mId;

    public UserBaseInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
