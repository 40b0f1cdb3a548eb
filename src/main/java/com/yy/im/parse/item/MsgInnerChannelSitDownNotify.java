package com.yy.im.parse.item;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * Someone took a seat in a channel: {cid, uid, avatar, title, content, goback}. In the foreground
 * a channel banner (push type 3, jump type 1: tapping enters channel cid); in the background the
 * message's notification. No row is stored.
 */
public abstract class MsgInnerChannelSitDownNotify extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;
    private final String key;
    private final String from;
    private final int pushType;

    /**
     * @param from     the banner's origin for statistics: "1" anchor, "2" followed user, "3" radio
     * @param pushType the banner's push type (3 seat taken, 4 radio)
     */
    protected MsgInnerChannelSitDownNotify(IMsgParseCtlCallback ctlCallback, String key, String from, int pushType) {
        this.ctlCallback = ctlCallback;
        this.key = key;
        this.from = from;
        this.pushType = pushType;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject notice = msgObject(item, key);
        if (notice == null) {
            return null;
        }
        String pushSource = pushSource(item, SOURCE_SYSTEM);
        if (!RuntimeContext.sIsForeground) {
            ctlCallback.showNotification(item, pushSource, false);
            return null;
        }
        NotifyPushToastInfo info = new NotifyPushToastInfo();
        info.setPushType(pushType);
        info.setJumpType(1);
        info.setTargetUid(notice.optLong("uid", item.getFromUid()));
        info.setImgUrl(notice.optString("avatar", item.getAvatar()));
        info.setPushTittle(notice.optString("title", item.getPushTitle()));
        info.setPushContent(notice.optString("content", item.getPushContent()));
        info.putExt("cid", notice.optString("cid"));
        info.putExt("goback", notice.optString("goback"));
        info.putExt("from", from);
        info.putExt("fromUid", String.valueOf(info.getTargetUid()));
        info.putExt("push_type", pushSource);
        YYTaskExecutor.postToMainThread(() -> {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("base_toast_info_type", info);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        });
        return null;
    }

    /** An anchor the user watches took a seat: sitdown{...}. */
    public static class MgsInnerAnchorSitDownNotify extends MsgInnerChannelSitDownNotify {
        public MgsInnerAnchorSitDownNotify(IMsgParseCtlCallback ctlCallback) {
            super(ctlCallback, "sitdown", "1", 3);
        }
    }

    /** A user the current user follows took a seat: sitdown{...}. */
    public static class MsgInnerFriendSitDownNotify extends MsgInnerChannelSitDownNotify {
        public MsgInnerFriendSitDownNotify(IMsgParseCtlCallback ctlCallback) {
            super(ctlCallback, "sitdown", "2", 3);
        }
    }
}
