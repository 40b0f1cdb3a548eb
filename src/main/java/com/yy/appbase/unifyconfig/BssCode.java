/*
 * Each constant pairs a remote config with the AConfigData subclass its JSON is parsed into.
 * UnifyConfig builds the storage key from the constant's name in lower case, so renaming a
 * constant changes the key it reads.
 */
package com.yy.appbase.unifyconfig;

import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.EmoticonConfig;
import com.yy.appbase.unifyconfig.config.IMContentConfig;
import com.yy.appbase.unifyconfig.config.ImCommonPushConfig;
import com.yy.appbase.unifyconfig.config.ImGameMsgContentConfig;
import com.yy.appbase.unifyconfig.config.ImRecomChannelConfig;
import com.yy.appbase.unifyconfig.config.OnLineFriendsNumConfig;

/** The remote configs the app reads, each with the class its JSON parses into. */
public enum BssCode {
    IM_GAME_CONTENT_LIST(ImGameMsgContentConfig.class),
    IM_COMMON_PUSH(ImCommonPushConfig.class),
    IM_RECOM_CHANNEL_CONFIG(ImRecomChannelConfig.class),
    ONLINE_FRIENDS_NUM(OnLineFriendsNumConfig.class),
    EMOTICON_CONFIG(EmoticonConfig.class),
    IM_INVITE_CONFIG(IMContentConfig.class);

    /**
     * Read by UnifyConfig both as the JSON parse target and to make a default instance through the
     * no-argument constructor.
     */
    final Class<? extends AConfigData> configClass;

    BssCode(Class<? extends AConfigData> configClass) {
        this.configClass = configClass;
    }
}
