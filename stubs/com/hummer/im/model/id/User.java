// Stand-in for the IM SDK (com.hummer.im), which can't be had: a user id.
package com.hummer.im.model.id;

/** A user of the IM service, by uid. */
public final class User {
    private final long mId;

    public User(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "User{" + mId + "}";
    }
}
