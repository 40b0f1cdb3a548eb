/*
 * Turns app messages into channel actions and windows. handleMessage sends room entries to
 * IRoomService and opens a simple window for each page message. notify collects the text of each
 * incoming channel notice into mNotices, which the notices window lists when it opens.
 */
package com.yy.hiyo.service.channel;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.channel.ChannelBaseMsgDef;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IRoomService;
import com.yy.hiyo.im.base.ChannelNoticeMessage;
import com.yy.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel module's pages: ENTRY_CHANNEL and OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL (a game's
 * official guide) enter the room of their EnterParam (IRoomService);
 * OPEN_DISCOVERY_GROUP_CHAT opens the discover-groups window, OPEN_CHANNEL_CREATOR the
 * create-group window, OPEN_CHANNEL_NOTICE_PAGE the channel notices' window with the notices that
 * came (CHANNEL_NOTICE_NEW_MSG), newest first; each window's title leads back.
 */
public class ChannelController extends DefaultController {
    /**
     * Notice texts with the newest at index 0, kept for the controller's life and never cleared.
     */
    private final List<String> mNotices = new ArrayList<>();

    public ChannelController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        // An entry message whose obj is not an EnterParam matches no branch and is dropped.
        if ((msg.what == AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL
                || msg.what == AppbaseMsgDef.ChannelMsgDef.OFFICIAL_MSG_GAME_USER_ENTER_CHANNEL) && msg.obj instanceof EnterParam) {
            getServiceManager().getService(IRoomService.class).enterRoom((EnterParam) msg.obj);
        } else if (msg.what == ChannelBaseMsgDef.OPEN_DISCOVERY_GROUP_CHAT) {
            open("DiscoverGroups", R.string.im_discover_groups, new ArrayList<>());
        } else if (msg.what == ChannelBaseMsgDef.OPEN_CHANNEL_CREATOR) {
            open("CreateGroup", R.string.find_friend_create_group, new ArrayList<>());
        } else if (msg.what == BaseMsgDef.OPEN_CHANNEL_NOTICE_PAGE) {
            // The window shows the notices held when it opens; notices that arrive later appear
            // only when it is opened again.
            open("ChannelNotices", R.string.im_session_channel_notice, mNotices);
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationIdDef.CHANNEL_NOTICE_NEW_MSG && notification.extObj instanceof ChannelNoticeMessage) {
            mNotices.add(0, ((ChannelNoticeMessage) notification.extObj).getContent());
        }
    }

    /**
     * Builds each window the same way: the title first, then one text line per string in lines, in
     * list order. Tapping the title pops this window.
     */
    private void open(String name, int title, List<String> lines) {
        DefaultWindow window = new DefaultWindow(mContext, this, name);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setOnClickListener(v -> mWindowMgr.popWindow(true, window));
        content.addView(titleView);
        for (String line : lines) {
            TextView text = new TextView(mContext);
            text.setText(line);
            content.addView(text);
        }
        window.getBaseLayer().addView(content);
        mWindowMgr.pushWindow(window, true);
    }
}
