package com.yy.hiyo.game.service.callback;

import com.yy.appbase.im.GameMessageModel;

/** Told by the game invite service about invite messages (type 0 invite, 1 cancel, 2 reject). */
public interface IIMGameInviteListener {
    void onGameInviteArrived(GameMessageModel gameMessageModel);

    /** An invite arrived for a version of the game that this device cannot play. */
    void onGameInviteIncompatibled();
}
