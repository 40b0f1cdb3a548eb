package com.yy.appbase.abtest;

import org.json.JSONObject;

/** Receives an AB test's value: {"action": group} with error 0. */
public interface IGetABTestCallback {
    void onCallback(JSONObject json, int error);
}
