package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.FP;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;

import java.util.Collections;

/**
 * A game push row (type 11, message type 47): the game id in reserve1, the title in reserve2, the
 * text in content; without a title or image the game's name and icon are shown.
 */
public class GamePushChatSession extends ChatSession<ImMessageDBBean> {
    public GamePushChatSession(ImMessageDBBean msg) {
        super(11, msg);
    }

    @Override
    public void initial() {
        ImMessageDBBean msg = getLastMessage();
        setSessionId(msg.getSessionId());
        setUid(msg.getUid());
        setSubTitle(msg.getContent());
        setTime(msg.getSendTime());
        IGameInfoService gameInfoService = ServiceManagerProxy.getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService == null ? null : gameInfoService.getGameInfoByGid(msg.getReserve1());
        String title = msg.getReserve2();
        if (FP.empty(title) && gameInfo != null) {
            title = gameInfo.getGname();
        }
        setTitle(title);
        String avatar = msg.getImageUrl();
        if (FP.empty(avatar) && gameInfo != null) {
            avatar = gameInfo.getIconUrl();
        }
        setAvatarUrls(Collections.singletonList(avatar == null ? "" : avatar));
    }
}
