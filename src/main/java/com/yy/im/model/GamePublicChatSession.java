package com.yy.im.model;

import com.yy.im.session.bean.ImOasSessionBean;

/** A chat with a game's official account (type 8, account type 3); folded under the game public entrance. */
public class GamePublicChatSession extends OfficialAccountChatSession {
    public GamePublicChatSession(ImOasSessionBean msg) {
        super(8, msg);
    }
}
