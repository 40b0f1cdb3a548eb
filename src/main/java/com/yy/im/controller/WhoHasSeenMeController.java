package com.yy.im.controller;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;

/**
 * The "who has seen me" entry. ImModuleLoader registers it for OPEN_WHO_HAS_SEEN_ME_LIST,
 * IM_GET_WHO_HAS_SEEN_ME_RECENT_TIME and the ten-second start notification; nothing in the module
 * sends the two messages and there is no visitor data to show, so it handles none of them yet.
 */
public class WhoHasSeenMeController extends DefaultController {
    public WhoHasSeenMeController(Environment environment) {
        super(environment);
    }
}
