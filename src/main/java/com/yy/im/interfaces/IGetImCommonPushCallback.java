package com.yy.im.interfaces;

import com.yy.appbase.unifyconfig.config.ImCommonPushConfig;

/**
 * Called with a config-driven system message whose conditions the current user matches.
 */
public interface IGetImCommonPushCallback {
    void onResponse(ImCommonPushConfig.ImCommonPushContent pushContent);
}
