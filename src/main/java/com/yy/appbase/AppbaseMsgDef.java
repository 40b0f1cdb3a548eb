/*
 * Message ids, grouped by the module that answers them. Each value comes from
 * BaseMsgDef.generateID when its class is initialized, so none is a compile-time constant and none
 * can be used as a switch case label.
 */
package com.yy.appbase;

import com.yy.framework.core.BaseMsgDef;

/** Message ids of the app's base modules, grouped by the module that answers them. */
public class AppbaseMsgDef {
    public static final int GOTO_OFFICIAL_MESSAGE_PAGE = BaseMsgDef.generateID();
    public static final int GOTO_RECHARGE_OFFICIAL_PAGE = BaseMsgDef.generateID();
    public static final int SHOW_WINDOW_RECHARGE = BaseMsgDef.generateID();

    /**
     * A nested class is initialized on its own first use, so its ids are drawn then and not
     * together with the outer class's ids.
     */
    public static class BBSMsgDef {
        public static final int OPEN_POST_DETAIL = BaseMsgDef.generateID();
    }

    public static class ChannelMsgDef {
        public static final int ENTRY_CHANNEL = BaseMsgDef.generateID();
        public static final int OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL = BaseMsgDef.generateID();
    }

    public static class CustomEmojiDef {
        public static final int OPEN_CUSTOM_EMOJI_EDIT_PAGE = BaseMsgDef.generateID();
    }
}
