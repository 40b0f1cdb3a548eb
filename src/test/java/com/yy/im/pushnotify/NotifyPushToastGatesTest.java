/*
 * Checks the toast gates with toast priority turned off. A lower-ranked push that arrives later
 * replaces a room invite on screen. With a chat open with user 10002, a post notice, a push
 * shielded for window 100 and a game invite from 10002 all stay off the screen. An invite from
 * 10003 still shows and vibrates for 200 ms. The pk helper stores an invite on the server and
 * waits until the app has pulled it, so each later check sees the invite already handled.
 */
package com.yy.im.pushnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;

import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** With toast priority off: the newest toast replaces; the chat window keeps some toasts off; only game invites vibrate. */
@RunWith(RobolectricTestRunner.class)
public class NotifyPushToastGatesTest {
    private MainActivity activity;

    @Test
    public void newestReplacesAndTheChatWindowBlocksPostNoticesShieldedPushesAndItsPartnersInvites() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("key_notify_toast_priority_enable", false).commit();
        activity = AppHarness.start(10001);
        Bundle invite = new Bundle();
        invite.putLong("fromUid", 10002);
        invite.putString("roomId", "c_10002");
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.VOICE_ROOM_INVITE_TOAST, invite);
        AppHarness.await(() -> "Bob".equals(shown()));
        NotifyPushToastControllerTest.showPush("A", "lower, but newer");
        // With priority off, the newer toast replaces the invite on screen right away instead of
        // queuing behind it.
        AppHarness.await(() -> "A".equals(shown()));
        // Only a game invite vibrates.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The room invite and the push have both shown by now, yet the vibrator has not run.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // This lets the push time out, so the screen is empty before the chat opens.
        AppHarness.advance(7);

        ImPageControllerTest.openChat(activity, 10002);
        Bundle post = new Bundle();
        post.putString("title", "Carol");
        post.putString("content", "Carol liked your post");
        post.putLong("uid", 10003);
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_BBS_TYPE, post);
        NotifyPushToastInfo shielded = new NotifyPushToastInfo();
        shielded.setPushTittle("Shielded");
        // The test expects this shield entry to keep the push off the screen while the chat with
        // 10002 is open.
        shielded.addShieldWindow(new int[]{100});
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
        msg.getData().putSerializable("base_toast_info_type", shielded);
        MsgDispatcher.getInstance().sendMessage(msg);
        // An invite from 10002, the open chat's partner, is the third toast that must stay hidden.
        pk(10002, "pk1");
        AppHarness.advance(2);
        // The time advance gives the post notice and the shielded push a chance to draw, and none
        // of the three did.
        assertNull(shown());
        // An invite from someone else does show over the chat.
        pk(10003, "pk2");
        AppHarness.await(() -> "Carol".equals(shown()));
        // The total of 200 ms comes from this invite alone, since the count was 0 before it.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    /** A game invite that the server holds for Alice; her app pulls it. */
    private static void pk(long from, String pkId) {
        // The wait on an empty unacked list for 10001 means the app pulled the invite and
        // acknowledged it before the caller goes on.
        ServerState state = AppHarness.server().state();
        String payload = "{\"pkId\":\"" + pkId + "\",\"gameId\":\"ludo\",\"gameName\":\"Ludo\",\"gameVersion\":10203,"
                + "\"fromUserId\":" + from + ",\"toUserId\":10001}";
        state.store(from, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(from, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) MsgInnerType.kMsgInnerPK.getValue())
                .msg("{\"payload\":" + payload + "}").build(), System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> state.unacked(10001).isEmpty());
    }

    /**
     * Returns the title of the first toast found on screen, or null when there is none.
     */
    private String shown() {
        List<MessageToastView> toasts = NotifyPushToastControllerTest.toasts(activity);
        return toasts.isEmpty() ? null : ((TextView) toasts.get(0).findViewById(R.id.tv_toast_title)).getText().toString();
    }
}
