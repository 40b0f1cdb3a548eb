package com.yy.hiyo.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.yy.appbase.service.IWebService;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;

/**
 * Opens web pages: this build has no web page module of its own, so the page goes to the host's
 * browser with an ACTION_VIEW intent (the title is the page module's, a browser shows the page's).
 */
public class WebServiceImpl implements IWebService {
    private final Environment mEnvironment;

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
}
