package com.yy.appbase.service.home;

/** The tabs of the home page. */
public enum PageType {
    GAME, DISCOVERY, CHAT
}
