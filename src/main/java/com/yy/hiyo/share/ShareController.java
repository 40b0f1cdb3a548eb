package com.yy.hiyo.share;

import android.os.Message;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ShareChannelIdDef;

/**
 * The share module's answers to the play-with-friends page: MSG_SHARE_FIND_FRIEND shares the
 * page's invite to the channel in arg1, MSG_SHARE_LIST to the system share sheet (IIntlShareService).
 */
public class ShareController extends DefaultController {
    private static final String PAGE = "play_with_friends";

    public ShareController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        IIntlShareService share = getServiceManager().getService(IIntlShareService.class);
        if (msg.what == BaseMsgDef.MSG_SHARE_FIND_FRIEND) {
            share.share(msg.arg1, PAGE);
        } else if (msg.what == BaseMsgDef.MSG_SHARE_LIST) {
            share.share(ShareChannelIdDef.SYSTEM, PAGE);
        }
    }
}
