package com.yy.appbase.service.model;

/** The server's answer on whether a friend list (contacts, Facebook) is to be uploaded. */
public class NetCheckUpload {
    public boolean need;

    @Override
    public String toString() {
        return "NetCheckUpload{need=" + need + "}";
    }
}
