package com.yy.im.module.room.refactor.viewmodel;

import com.yy.appbase.im.GameMessageModel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.module.room.utils.NoSocialGuideHandler;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/** The chat window's statistics, each an event of the IM page (20023799) with its function id. */
public class HiidoReportVM extends IMViewModel {
    private static final String EVENT_ID = "20023799";

    private HiidoEvent event(String functionId) {
        return HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId)
                .put("act_uid", String.valueOf(mTargetUid));
    }

    /** An invite arrived that an AI account may have sent. */
    public void aiInvite(GameMessageModel model) {
        HiidoStatis.reportEvent(event("ai_invite_receive").put("gid", model.getGameId())
                .put("invite_uid", String.valueOf(model.getFromUserId())));
    }

    /** A game invite of the other user was shown as a card. */
    public void pkGame(GameMessageModel model) {
        HiidoStatis.reportEvent(event("pk_game_receive").put("gid", model.getGameId()).put("pk_id", model.getPkId()));
    }

    public void reportNoSocialEvent(NoSocialGuideHandler.NoSocialReport report) {
        HiidoEvent event = event("no_social_guide").put("guide_type", String.valueOf(report.type));
        if (report.templateIndex != null) {
            event.put("template_index", String.valueOf(report.templateIndex));
        }
        HiidoStatis.reportEvent(event);
    }

    public void onSubscribeClick() {
        HiidoStatis.reportEvent(event("follow_click"));
    }

    public void showSubscribe() {
        HiidoStatis.reportEvent(event("follow_show"));
    }

    public void gameClick() {
        HiidoStatis.reportEvent(event("game_icon_click"));
    }

    public void onReportEvent(String functionId) {
        HiidoStatis.reportEvent(event(functionId));
    }

    /** A message of the given kind was sent. */
    public void reportSendEvent(int msgKind) {
        HiidoStatis.reportEvent(event("send_msg").put("msg_type", String.valueOf(msgKind)));
    }

    public void gifSend(String url) {
        HiidoStatis.reportEvent(event("gif_send").put("gif_url", url));
    }

    public void tenorEnterClick() {
        HiidoStatis.reportEvent(event("tenor_enter_click"));
    }

    /** A game of the panel was tapped (isValid: downloaded; row and column in the grid). */
    public void gameContentClick(boolean isValid, GameInfo gameInfo, int column, int row, int source, boolean isFocus) {
        HiidoStatis.reportEvent(event("game_content_click").put("gid", gameInfo.getGid())
                .put("is_download", isValid ? "1" : "0").put("row", String.valueOf(row))
                .put("column", String.valueOf(column)).put("source", String.valueOf(source))
                .put("is_focus", isFocus ? "1" : "0"));
    }
}
