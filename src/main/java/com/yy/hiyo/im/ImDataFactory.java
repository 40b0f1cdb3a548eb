package com.yy.hiyo.im;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.hiyo.im.base.ImMsgReqParam;

import org.json.JSONException;
import org.json.JSONObject;

import ikxd.msg.MsgType;

/**
 * Builds game messages: the chat's own (invite, cancel, reject) and the automatic replies a client
 * sends to an inviter, "I don't have this game" (local inner type 1001) and "my game version
 * differs" (1002). The replies carry the game and pk ids in the payload and raise no push.
 */
public final class ImDataFactory {
    public static final ImDataFactory INSTANCE = new ImDataFactory();

    /** Local inner types, read back by the receiver's parsers. */
    private static final int GAME_INVALID_MSG = 1001;
    private static final int GAME_INCOMPATIBLE_MSG = 1002;

    private ImDataFactory() {
    }

    public ImMsgReqParam sendGameInvalidMsg(long toUid, String gameId, String gameName, String pkId) {
        return gameReply(toUid, GAME_INVALID_MSG, gameId, gameName, pkId, null);
    }

    public ImMsgReqParam sendGameIncompatibleMsg(long toUid, String gameId, String gameName, String pkId,
                                                 String gameVersion) {
        return gameReply(toUid, GAME_INCOMPATIBLE_MSG, gameId, gameName, pkId, gameVersion);
    }

    private ImMsgReqParam gameReply(long toUid, int innerType, String gameId, String gameName, String pkId,
                                    String gameVersion) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("gameId", gameId);
            payload.put("gameName", gameName);
            payload.put("pkId", pkId);
            if (gameVersion != null) {
                payload.put("gameVersion", gameVersion);
            }
        } catch (JSONException e) {
            MLog.error("ImDataFactory", e);
        }
        return gameMsg(toUid, innerType, payload);
    }

    /** A game message of the inner type to toUid, its payload as a string under "payload"; no push. */
    public ImMsgReqParam gameMsg(long toUid, long innerType, JSONObject payload) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("payload", payload.toString());
        } catch (JSONException e) {
            MLog.error("ImDataFactory", e);
        }
        ImMsgReqParam param = new ImMsgReqParam();
        param.setFromUid(AccountUtil.getUid());
        param.setToUid(toUid);
        param.setSessionId(Utils.getSessionId(AccountUtil.getUid(), toUid));
        param.setMsgType(MsgType.kMsgTypeUser.getValue());
        param.setInnerType(innerType);
        param.setMsg(msg.toString());
        param.setNopush(true);
        return param;
    }
}
