/*
 * Builds a chat record for a BBS notice and may also raise a system notification and an in-app
 * banner. parseMsg stores the envelope's post object as JSON text in a MessageBuilder with msgType
 * 42. It then reads the optional push payload to get push_source and the foreground-display flag
 * for ctlCallback.showNotification. A set push-action flag is cleared and the builder returned
 * without a banner. Otherwise, with the app in the foreground and both push title and content
 * present, a main-thread task dispatches MSG_BBS_TYPE with a Bundle of post fields.
 */
package com.yy.im.parse.item;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;
import com.yy.im.utils.ActionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgInnerBbsNotice extends IImMsgParse {
    private static final String TAG = "MsgInnerBbsNotice";
    private IMsgParseCtlCallback ctlCallback;

    public MsgInnerBbsNotice(IMsgParseCtlCallback callback) {
        this.ctlCallback = callback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
        JSONObject msgJson = pair.first;
        final MessageBuilder messageBuilder = MessageBuilder.newInstance();

        final JSONObject postObject = msgJson.optJSONObject("post");
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "parseMsg %s", postObject.toString());
        }
        // The item's send time fills both clientSendTime and sendTime, and the sequence string is
        // parsed into the numeric msgId.
        messageBuilder.content(postObject.toString()).clientSendTime(item.getSendTime()).sendTime(item.getSendTime())
                .sendByMe(false).msgId(StringUtils.parseLong(item.getSeq())).sessionId(item.getSessionId())
                .msgType(42).uid(item.getFromUid());
        String pushPayload = item.getPushPayload();
        JSONObject extra = null;
        try {
            // With no push payload, no notification is requested and the builder keeps its default
            // source.
            if (!TextUtils.isEmpty(pushPayload)) {
                extra = JsonParser.obtainJSONObject(pushPayload);
                String pushSouce = extra.optString("push_source");
                // display_front is read only when present; if it is absent, the notification is
                // shown with displayFront false.
                if (extra.has("display_front")) {
                    boolean displayFront = extra.optBoolean("display_front");
                    ctlCallback.showNotification(item, pushSouce, displayFront);
                } else {
                    ctlCallback.showNotification(item, pushSouce, false);
                }
                // push_source must be an integer string: "7" gives source 7. A non-numeric or
                // empty value throws NumberFormatException after the notification was already
                // requested, leaving source unset.
                messageBuilder.source(Integer.valueOf(pushSouce));

            }
        } catch (JSONException | NumberFormatException e) {
            // JSON parse failures and a bad push_source both end here; the error is logged and
            // parsing continues with what the builder already holds.
            MLog.error(TAG, "MsgInnerBbsNotice error:%s", pushPayload);
            MLog.error(TAG, e);
        }
        // The flag is one-shot: it is reset here, so only the first message that sees it set skips
        // the banner path.
        if (ActionUtils.isIsPushAction()) {
            ActionUtils.setIsPushAction(false);//设置默认值
            return messageBuilder;
        }
        if (RuntimeContext.sIsForeground) {
            if (StringUtils.isNotEmpty(item.getPushContent()) && StringUtils.isNotEmpty(item.getPushTitle())) {
                // The banner is built on the main thread from the captured item and postObject;
                // parseMsg returns without waiting for it.
                YYTaskExecutor.postToMainThread(() -> {
                    try {
                        Message msg = Message.obtain();
                        msg.what = BaseMsgDef.MSG_BBS_TYPE;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", item.getPushContent());
                        bundle.putString("avatar", item.getAvatar());
                        bundle.putString("title", item.getPushTitle());
                        // getInt, getLong and getString throw JSONException for missing keys,
                        // which drops the whole banner through the catch below; the optional
                        // fields use opt* defaults instead.
                        bundle.putInt("sex", postObject.getInt("sex"));
                        bundle.putLong("uid", postObject.getLong("uid"));
                        bundle.putString("ppostid", postObject.getString("ppostid"));
                        bundle.putString("postid", postObject.getString("postid"));
                        bundle.putInt("posttype", postObject.getInt("posttype"));
                        bundle.putInt("ppostsource", postObject.optInt("ppostsource"));
                        bundle.putString("channelid", postObject.optString("channelid"));
                        bundle.putInt("jumpType", 0);
                        boolean isBbsType = false;
                        // && binds tighter than ||, so bbsType is 1 when a non-empty users array
                        // exists or when type equals 0. For example, an empty users array with
                        // type 2 gives 0. When users is absent or empty, type must exist or getInt
                        // throws and the banner is dropped.
                        if (postObject.has("users") && postObject.getJSONArray("users").length() > 0 || postObject.getInt("type") == 0) {
                            isBbsType = true;
                        }
                        bundle.putInt("bbsType", isBbsType ? 1 : 0);
                        bundle.putInt("ptype", postObject.optInt("ptype", 0));
                        bundle.putInt("notice_type", postObject.optInt("notice_type", 0));
                        msg.obj = bundle;
                        MsgDispatcher.getInstance().sendMessage(msg);
                    } catch (JSONException e) {
                        MLog.error("", e);
                    }
                });
            }
        }

        return messageBuilder;
    }
}
