package com.yy.hiyo.service.channel;

import android.os.Message;
import android.widget.TextView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.channel.ChannelBaseMsgDef;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.im.R;

/**
 * The channel module's pages: ENTRY_CHANNEL enters the room of its EnterParam (IRoomService);
 * OPEN_DISCOVERY_GROUP_CHAT opens the discover-groups window, whose title leads back.
 */
public class ChannelController extends DefaultController {
    public ChannelController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL && msg.obj instanceof EnterParam) {
            getServiceManager().getService(IRoomService.class).enterRoom((EnterParam) msg.obj);
        } else if (msg.what == ChannelBaseMsgDef.OPEN_DISCOVERY_GROUP_CHAT) {
            DefaultWindow window = new DefaultWindow(mContext, this, "DiscoverGroups");
            TextView title = new TextView(mContext);
            title.setText(R.string.im_discover_groups);
            title.setOnClickListener(v -> mWindowMgr.popWindow(true, window));
            window.getBaseLayer().addView(title);
            mWindowMgr.pushWindow(window, true);
        }
    }
}
