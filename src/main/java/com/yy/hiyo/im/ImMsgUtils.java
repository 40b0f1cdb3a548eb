package com.yy.hiyo.im;

import android.util.Pair;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;

import org.json.JSONObject;

/**
 * Reading of IM message JSON. A message is {"<kind>": {...}, "source": n, "ttl": s,
 * "payload": "<JSON text>"}: the kind object is the body, the payload carries the settings
 * (game invite fields, source, group, isShow/tip, ...).
 */
public final class ImMsgUtils {
    private ImMsgUtils() {
    }

    /**
     * The message JSON and its payload JSON. Either is null when missing or malformed; the pair
     * itself is never null.
     */
    public static Pair<JSONObject, JSONObject> parseMsgJson(String msg) {
        JSONObject msgJson = parse(msg);
        JSONObject payload = null;
        if (msgJson != null) {
            payload = msgJson.optJSONObject("payload");
            if (payload == null) {
                payload = parse(msgJson.optString("payload"));
            }
        }
        return new Pair<>(msgJson, payload);
    }

    private static JSONObject parse(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonParser.obtainJSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** A game invite model of the given type (0 invite, 1 cancel, 2 reject, 3 accept); the
     * server time is the payload's inviteTime. */
    public static GameMessageModel initGameMessageModel(JSONObject payload, int type) {
        return initGameMessageModel(payload, type, payload == null ? 0 : payload.optLong("inviteTime"));
    }

    /**
     * A game invite model read from the payload, whose keys are the model's field names (pkId,
     * gameId, gameName, gameVersion, fromUserId, ...). A null payload gives a model with only the
     * type and time set.
     */
    public static GameMessageModel initGameMessageModel(JSONObject payload, int type, long serverTime) {
        GameMessageModel model = new GameMessageModel();
        model.setType(type);
        model.setServerTime(serverTime);
        if (payload == null) {
            return model;
        }
        model.setFrom(payload.optInt("from"));
        model.setPkId(payload.optString("pkId"));
        model.setGameId(payload.optString("gameId"));
        model.setGameName(payload.optString("gameName"));
        model.setGameVersion(payload.optInt("gameVersion"));
        model.setGameTemplate(payload.optInt("gameTemplate"));
        model.setTeamId(payload.optString("teamId"));
        model.setFromTeamInvite(payload.optBoolean("fromTeamInvite"));
        model.setGoldGame(payload.optBoolean("goldGame"));
        model.setGameTimeLimitType(payload.optInt("gameTimeLimitType"));
        model.setInviteType(payload.optInt("inviteType"));
        model.setImGameInviteSource(payload.optInt("imGameInviteSource"));
        model.setRoomId(payload.optString("roomId"));
        model.setInfoPayload(payload.optString("infoPayload"));
        model.setContent(payload.optString("content"));
        model.setFromUserId(payload.optLong("fromUserId"));
        model.setFromUserName(payload.optString("fromUserName"));
        model.setFromUserAvatar(payload.optString("fromUserAvatar"));
        model.setFromUserSex(payload.optInt("fromUserSex"));
        model.setShadowUid(payload.optLong("shadowUid"));
        model.setToUserId(payload.optLong("toUserId"));
        model.setToUserName(payload.optString("toUserName"));
        return model;
    }
}
