package com.yy.hiyo.amongus.base;

import android.os.Bundle;

import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;

/** Entry points into the Among Us style game. */
public class AmongUsUtil {
    /** Opens the game's own page; the message's obj is the optional extras Bundle. */
    public static final int OPEN_AMONGUS_PAGE = BaseMsgDef.generateID();

    /** Opens the game's own page, where rooms are listed and created. */
    public static void toAmongUsPage(Bundle extras) {
        MsgDispatcher.getInstance().sendMessage(OPEN_AMONGUS_PAGE, extras);
    }
}
