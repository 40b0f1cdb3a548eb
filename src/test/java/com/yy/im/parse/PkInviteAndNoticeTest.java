package com.yy.im.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.server.LocalServer;
import com.yy.im.R;
import com.yy.im.protocol.MsgProtocolSwitch;
import com.yy.im.pushnotify.MessageToastView;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Game PK invites and notices that Bob's messages raise on Alice's (10001) screen. */
@RunWith(RobolectricTestRunner.class)
public class PkInviteAndNoticeTest {
    private static LocalServer server;
    private static MainActivity activity;

    @Before
    public void startApp() {
        if (server == null) {
            activity = AppHarness.start(10001);
            server = AppHarness.server();
            AppHarness.await(MsgProtocolSwitch.INSTANCE::hasFetch);
        }
    }

    /** The server holds a message from Bob for Alice; her app pulls it and acks. */
    private static void receive(long type, String msg, String title, String content, String payload) {
        server.state().store(10002, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(10002, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype(type).msg(msg)
                .push_title(title).push_content(content).push_payload(payload).build(), System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> server.state().unacked(10001).isEmpty());
    }

    @Test
    public void pkInviteShowsItsToastAndACancelHidesItASecondLater() {
        String pk = "{\"pkId\":\"pk7\",\"gameId\":\"ludo\",\"gameName\":\"Ludo\",\"gameVersion\":10203,"
                + "\"fromUserId\":10002,\"fromUserName\":\"Bob\",\"toUserId\":10001}";
        receive(MsgInnerType.kMsgInnerPK.getValue(), "{\"payload\":" + pk + "}", "", "", "");
        AppHarness.await(() -> toast("Bob") != null);
        receive(MsgInnerType.kMsgInnerCancelPk.getValue(), "{\"payload\":{\"pkId\":\"pk7\"}}", "", "", "");
        assertTrue(toast("Bob") != null);
        AppHarness.advance(2);
        assertEquals(null, toast("Bob"));
    }

    @Test
    public void noticeIsABannerInTheForegroundAndASystemNotificationInTheBackground() {
        String front = "{\"display_front\":true}";
        receive(MsgInnerType.kMsgInnerPush.getValue(), "{\"push\":{\"txt\":\"new event\"}}", "Events", "new event", front);
        AppHarness.await(() -> toast("Events") != null);
        NotificationManager manager = (NotificationManager) activity.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        RuntimeContext.sIsForeground = false;
        receive(MsgInnerType.kMsgInnerPush.getValue(), "{\"push\":{\"txt\":\"tonight\"}}", "Weekly", "tonight", front);
        AppHarness.await(() -> shadowOf(manager).size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weekly", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("tonight", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(null, toast("Weekly"));
        RuntimeContext.sIsForeground = true;
    }

    /** The toast on screen whose title reads title, or null. */
    private static MessageToastView toast(String title) {
        List<MessageToastView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (MessageToastView t : found) {
            if (title.equals(((TextView) t.findViewById(R.id.tv_toast_title)).getText().toString())) {
                return t;
            }
        }
        return null;
    }

    private static void collect(View view, List<MessageToastView> found) {
        if (view instanceof MessageToastView) {
            found.add((MessageToastView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
