package com.yy.hiyo.game.service.callback;

/** Result of accepting an invite to an independent game room. */
public interface IIndepGameAcceptCallback {
    void onIndepGameAcceptSuccess(String roomId);

    void onIndepGameAcceptFail(long code, String roomId);
}
