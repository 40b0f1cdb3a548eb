package com.yy.im.parse.item;

import androidx.annotation.Nullable;

import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.base.ChannelNoticeMessage;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONObject;

/**
 * New channel notices: channel_notice{txt, count} updates the channel-notice entrance of the
 * Messages tab (CHANNEL_NOTICE_NEW_MSG with the newest text, its time and the count of new
 * notices), with a notification in the background. No chat row is stored.
 */
public class MsgInnerChannelNotify extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerChannelNotify(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject notice = msgObject(item, "channel_notice");
        if (notice == null) {
            return null;
        }
        ChannelNoticeMessage message = new ChannelNoticeMessage();
        message.setContent(notice.optString("txt", item.getPushContent()));
        message.setSendTime(item.getSendTime());
        message.setExtCounts(notice.optInt("count"));
        YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance()
                .notify(Notification.obtain(NotificationIdDef.CHANNEL_NOTICE_NEW_MSG, message)));
        ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), false);
        return null;
    }
}
