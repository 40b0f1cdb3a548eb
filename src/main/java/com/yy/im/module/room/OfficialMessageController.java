package com.yy.im.module.room;

import android.os.Bundle;
import android.os.Message;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;

/**
 * Opens the official message page (GOTO_OFFICIAL_MESSAGE_PAGE): the chat with the official
 * account of the bundle's target_uid, the system account 10 when none is given.
 */
public class OfficialMessageController extends DefaultWindowController {
    private static final long OFFICIAL_UID = 10;

    public OfficialMessageController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != AppbaseMsgDef.GOTO_OFFICIAL_MESSAGE_PAGE) {
            return;
        }
        Bundle bundle = new Bundle(msg.getData());
        if (bundle.getLong("target_uid", 0) <= 0) {
            bundle.putLong("target_uid", OFFICIAL_UID);
        }
        Message open = Message.obtain();
        open.what = BaseMsgDef.IM_ROOM_SHOW;
        open.setData(bundle);
        sendMessage(open);
    }
}
