package com.yy.hiyo.social.base;

import com.yy.framework.core.BaseMsgDef;

/** Message ids of the social (match) module. */
public class SocialBaseMsgDef {
    /** The user opened a match's notice; obj is the matched uid. */
    public static final int WEMEET_MATCH_NOTIFICATION_CLICKED = BaseMsgDef.generateID();
}
