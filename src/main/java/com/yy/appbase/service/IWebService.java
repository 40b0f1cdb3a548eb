package com.yy.appbase.service;

/** Opens web pages in the app. */
public interface IWebService {
    void loadUrl(String url, String title);
}
