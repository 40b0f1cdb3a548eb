package com.yy.appbase.unifyconfig.config;

/**
 * A remote config as UnifyConfig hands it out: subclasses declare the JSON fields (parsed by Gson)
 * and keep a no-argument constructor that gives the defaults.
 */
public abstract class AConfigData {
}
