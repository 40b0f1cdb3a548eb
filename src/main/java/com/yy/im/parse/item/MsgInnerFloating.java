package com.yy.im.parse.item;

import android.os.Message;

import androidx.annotation.Nullable;

import com.yy.appbase.floatnotice.FloatNoticeInfo;
import com.yy.base.env.RuntimeContext;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.parse.IImMsgParse;
import com.yy.im.parse.IMsgParseCtlCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating notice: float{id, content, priority, black_windows[], white_windows[]}. In the
 * foreground it is shown over the app (MSG_SHOW_FLOAT_NOTICE, priority in arg1) except over the
 * black-listed windows and, with a white list, only over those; in the background the message's
 * notification. No row is stored.
 */
public class MsgInnerFloating extends IImMsgParse {
    private final IMsgParseCtlCallback ctlCallback;

    public MsgInnerFloating(IMsgParseCtlCallback ctlCallback) {
        this.ctlCallback = ctlCallback;
    }

    @Nullable
    @Override
    public MessageBuilder parseMsg(MsgData item) {
        JSONObject notice = msgObject(item, "float");
        if (notice == null) {
            return null;
        }
        if (!RuntimeContext.sIsForeground) {
            ctlCallback.showNotification(item, pushSource(item, SOURCE_SYSTEM), false);
            return null;
        }
        FloatNoticeInfo info = new FloatNoticeInfo(notice.optString("id", item.getSeq()), notice.optString("content"),
                windows(notice.optJSONArray("black_windows")), windows(notice.optJSONArray("white_windows")));
        int priority = notice.optInt("priority");
        YYTaskExecutor.postToMainThread(() -> {
            Message msg = Message.obtain();
            msg.what = ImBaseMsgDef.MSG_SHOW_FLOAT_NOTICE;
            msg.arg1 = priority;
            msg.obj = info;
            MsgDispatcher.getInstance().sendMessage(msg);
        });
        return null;
    }

    private static List<String> windows(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }
}
