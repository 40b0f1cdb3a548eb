package com.yy.im.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * A view model that the Messages tab makes with its others and takes through its window's life
 * (attach, detach); no part of the page reads from it yet.
 */
public class CrawlerGroupModel extends BizViewModel {
    public CrawlerGroupModel(@NonNull Application application) {
        super(application);
    }
}
