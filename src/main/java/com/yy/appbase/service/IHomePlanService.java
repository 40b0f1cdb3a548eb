package com.yy.appbase.service;

/** The minor-protection plan ("home plan") of the account. */
public interface IHomePlanService {
    boolean isHomePlanEnabled();
}
