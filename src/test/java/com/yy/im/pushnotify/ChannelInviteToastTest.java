/*
 * Checks a channel-invite toast from start to finish. It dispatches a bundle with the sender uid
 * and a room id, waits until exactly one MessageToastView is on screen and checks that the title
 * shows the sender's name. It then taps the toast's action and waits for two things: the server
 * must seat user 10001 in that room, and the toast must leave the view tree.
 */
package com.yy.im.pushnotify;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelInviteToastTest {
    @Test
    public void channelInviteToastNamesTheSenderAndItsActionEntersTheChannel() {
        MainActivity activity = AppHarness.start(10001);
        Bundle bundle = new Bundle();
        bundle.putLong("fromUid", 10002);
        bundle.putString("roomId", "c_10002");
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.CHANNEL_INVITE_TOAST, bundle);
        AppHarness.await(() -> NotifyPushToastControllerTest.toasts(activity).size() == 1);
        MessageToastView toast = NotifyPushToastControllerTest.toasts(activity).get(0);
        assertEquals("Bob", ((TextView) toast.findViewById(R.id.tv_toast_title)).getText().toString());

        toast.findViewById(R.id.tv_im_toast_action).performClick();
        // The seat lives in the harness server's state, so this wait passes only once the enter
        // request has really reached the server.
        AppHarness.await(() -> "c_10002".equals(AppHarness.server().state().services.seat(10001)));
        AppHarness.await(() -> NotifyPushToastControllerTest.toasts(activity).isEmpty());
    }
}
