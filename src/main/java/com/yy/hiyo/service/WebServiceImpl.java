package com.yy.hiyo.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.yy.appbase.service.IWebService;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens web pages: this build has no web page module of its own, so the page goes to the host's
 * browser with an ACTION_VIEW intent (the title is the page module's, a browser shows the page's).
 * It keeps the JS events that modules add for web pages, by name.
 */
public class WebServiceImpl implements IWebService {
    private final Environment mEnvironment;
    private final Map<String, JsEvent> mJsEvents = new HashMap<>();

    public WebServiceImpl(Environment environment) {
        mEnvironment = environment;
    }

    @Override
    public void loadUrl(String url, String title) {
        try {
            mEnvironment.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MLog.error("WebService", "no browser for %s", url);
        }
    }

    @Override
    public void addJsEvent(String name, JsEvent event) {
        mJsEvents.put(name, event);
    }

    @Override
    public JsEvent getJsEvent(String name) {
        return mJsEvents.get(name);
    }
}
