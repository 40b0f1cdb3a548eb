package com.yy.appbase.service.model;

import java.util.List;

/** The app users found among the uploaded contacts. */
public class ContactFriendList {
    public List<Long> uids;
}
