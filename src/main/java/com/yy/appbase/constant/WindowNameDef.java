package com.yy.appbase.constant;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.home.PageType;

import java.util.Locale;

/**
 * Window names. The home page window is one name for all its tabs; getHomeTabName gives each tab a
 * name of its own ("HomePageNew_discovery") so that lists of window names can name single tabs.
 */
public final class WindowNameDef {
    public static final String HOME_PAGE = "HomePageNew";

    private WindowNameDef() {
    }

    public static boolean isHomePage(String windowName) {
        return HOME_PAGE.equals(windowName);
    }

    public static String getHomeTabName(PageType type) {
        return type == null ? HOME_PAGE : HOME_PAGE + "_" + type.name().toLowerCase(Locale.US);
    }

    /** The current tab's name when windowName is the home page, windowName itself otherwise. */
    public static String getNewNameIfHomeTab(String windowName) {
        IHomeService homeService = ServiceManagerProxy.getService(IHomeService.class);
        if (!isHomePage(windowName) || homeService == null) {
            return windowName;
        }
        return getHomeTabName(homeService.getCurrentPageType());
    }
}
