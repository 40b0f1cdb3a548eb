package com.yy.hiyo.im;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;

import java.util.HashMap;
import java.util.Map;

/** IM data fetched from the app server over HTTP. */
public final class ImRepository {
    private ImRepository() {
    }

    /**
     * Searches users by nick: page index (from 0) and page size; the callback's type decides how
     * the response data is read.
     */
    public static <T> void searchFriendsWithNick(String nick, int index, int limit, INetRespCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nick", nick == null ? "" : nick);
        params.put("index", String.valueOf(index));
        params.put("limit", String.valueOf(limit));
        HttpUtil.httpReq(UriProvider.getIkxdSvrHost() + "/search/nick", params, HttpUtil.METHOD_GET, callback);
    }
}
