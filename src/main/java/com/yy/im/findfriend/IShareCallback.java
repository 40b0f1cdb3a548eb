/*
 * Gives find-friend share code progress display, a share service, config and guide type.
 */
package com.yy.im.findfriend;

import com.yy.hiyo.share.base.IIntlShareService;

import java.util.Map;

public interface IShareCallback {
    void showProgress();
    void dismissProgress();
    IIntlShareService getShareService();
    Map<String, String> getShareConfig();
    int getGuideType();
}
