package com.yy.appbase.service.home;

/** The sub-pages of the discovery tab. */
public enum DiscoverPageType {
    FOLLOW
}
