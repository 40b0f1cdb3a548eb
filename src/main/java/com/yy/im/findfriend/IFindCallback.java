/*
 * Lets find-friend code report a network failure to its caller.
 */
package com.yy.im.findfriend;

public interface IFindCallback {
    /**
     * 网络出错
     */
    void onNetWorkErr();
}
