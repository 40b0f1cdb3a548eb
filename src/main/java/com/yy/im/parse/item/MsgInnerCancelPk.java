/*
 * Handles a game-cancel IM message along two paths. parseMsg builds a GameMessageModel from the
 * payload with type argument 1 and the envelope's source. It posts a main-thread task that queues
 * NOTIFY_CANCEL_PK, carrying the pkId, with a 1000 ms delay. It also passes the model directly to
 * IGameInviteService when that service is available. An empty MessageBuilder is returned.
 */
package com.yy.im.parse.item;

import android.os.Message;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

public class MsgInnerCancelPk extends IImMsgParse {
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerCancelPk(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "接收到游戏取消:" + item.getSeq() + ", time:" + item.getSendTime(), new Object[0]);
        }
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msg = pair.first;
        JSONObject payload = pair.second;

        // Type argument 1 is passed to the shared model builder, while the accept handler uses 3
        // for the same helper.
        GameMessageModel gameMessageModel = ImMsgUtils.initGameMessageModel(payload, 1);
        gameMessageModel.setSource(msg.optInt("source"));
        if (gameMessageModel != null) {
            //通知对方取消在线邀请，延迟1000ms发送
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Message pushMsg = Message.obtain();
                    pushMsg.what = BaseMsgDef.NOTIFY_CANCEL_PK;
                    pushMsg.obj = gameMessageModel.getPkId();
                    // The dispatcher applies the delay, so listeners see the pkId about one second
                    // after the main-thread task runs. The invite service below is told
                    // immediately on the calling thread, so it hears of the cancel before those
                    // listeners.
                    MsgDispatcher.getInstance().sendMessageDelayed(pushMsg, 1000);

                }
            });
        }

        //无论在不在前台，都在接口层处理取消邀请消息。
        if (gameMessageModel != null && ctlCallback.getServiceManager().getService(IGameInviteService.class) != null) {
            // The service is resolved through ctlCallback's service manager and looked up again
            // after the null check, so the call is skipped when no IGameInviteService is
            // registered.
            ctlCallback.getServiceManager().getService(IGameInviteService.class).receiveGameInviteMsg(gameMessageModel);
        }
        return MessageBuilder.newInstance();
    }
}
