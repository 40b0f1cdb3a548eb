package com.yy.appbase.service;

/** Routes the app's deep links (hago://...) and web URLs to the pages they name. */
public interface IYYUriService {
    void handleUriString(String uri);

    /** The YYUriCode of the page the URI leads to. */
    int matchCode(String uri);
}
