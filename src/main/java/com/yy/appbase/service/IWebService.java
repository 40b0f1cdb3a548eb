package com.yy.appbase.service;

/** Opens web pages in the app. */
public interface IWebService {
    void loadUrl(String url, String title);

    /** Adds a JS event that web pages call by its name; one added later under that name replaces it. */
    void addJsEvent(String name, JsEvent event);

    /** The JS event that a web page calls by this name, null when none was added. */
    JsEvent getJsEvent(String name);

    /** A JS event: the page hands it its parameter, a JSON text. */
    interface JsEvent {
        void call(String param);
    }
}
