package com.yy.hiyo.service.channel;

import android.os.Message;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IRoomService;

/**
 * The channel module's answer to OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL, sent when a user follows a
 * game's official guide to its channel: enters the channel that the EnterParam (obj) names.
 */
public class GameChannelGuideController extends DefaultController {
    public GameChannelGuideController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AppbaseMsgDef.ChannelMsgDef.OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL && msg.obj instanceof EnterParam) {
            getServiceManager().getService(IRoomService.class).enterRoom((EnterParam) msg.obj);
        }
    }
}
