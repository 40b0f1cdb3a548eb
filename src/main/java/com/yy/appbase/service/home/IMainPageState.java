package com.yy.appbase.service.home;

/** What the home page shows. */
public interface IMainPageState {
    PageType getType();
}
