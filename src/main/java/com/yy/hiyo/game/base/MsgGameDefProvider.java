package com.yy.hiyo.game.base;

import com.yy.framework.core.BaseMsgDef;

/** Message ids that the game module answers. */
public class MsgGameDefProvider {
    /** Opens the same-screen (one device, two players) game picker. */
    public static final int SELECT_SAMESCREEN = BaseMsgDef.generateID();
}
