/*
 * Turns an incoming game-version-incompatible IM message into an app event rather than a chat
 * record. parseMsg reads gameName, gameId and pkId from the payload half of the parsed JSON pair.
 * It then posts a main-thread task that packs them, with the sender uid, into a GameMessageModel
 * and dispatches it synchronously as IM_GAME_INCOMPATIBLE.
 */
package com.yy.im.parse.item;

import android.os.Message;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.msg.ImModuleMsgDef;
import com.yy.im.parse.IImMsgParse;

import org.json.JSONObject;

public class MsgImGameIncompatible extends IImMsgParse {
    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        JSONObject payload = pair.second;
        // optString returns an empty string instead of throwing when a key is absent, so missing
        // fields reach the model as empty values rather than failing the parse.
        final String gameName = payload.optString("gameName");
        final String gameId = payload.optString("gameId");
        final String pkId = payload.optString("pkId");
        // The fields are read here on the calling thread and captured as finals, so only model
        // building and dispatch run on the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "接收到游戏版本不兼容消息", new Object[0]);
                }
                GameMessageModel gameMessageModel = new GameMessageModel();
                gameMessageModel.setGameName(gameName);
                gameMessageModel.setGameId(gameId);
                gameMessageModel.setPkId(pkId);
                gameMessageModel.setFromUserId(item.getFromUid());
                Message pushMsg = Message.obtain();
                pushMsg.what = ImModuleMsgDef.IM_GAME_INCOMPATIBLE;
                pushMsg.obj = gameMessageModel;
                MsgDispatcher.getInstance().sendMessageSync(pushMsg);
            }
        });
        // Returning null means this parser produces no MessageBuilder; the only effect is the
        // posted event.
        return null;
    }
}
