package com.yy.im.pushnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import java.util.List;

/** With toast priority on (the default): a higher priority replaces, a lower one waits its turn. */
@RunWith(RobolectricTestRunner.class)
public class NotifyPushToastQueueTest {
    private MainActivity activity;

    @Test
    public void roomInviteReplacesAPushLowerPushesWaitAndAnUndrawnInviteHoldsNoOneUp() {
        activity = AppHarness.start(10001);
        NotifyPushToastControllerTest.showPush("A", "first");
        AppHarness.await(() -> "A".equals(shown()));
        invite(10002);
        AppHarness.await(() -> "Bob".equals(shown()));
        NotifyPushToastControllerTest.showPush("C", "after the invite");
        AppHarness.advance(2);
        assertEquals("Bob", shown());
        // The invite times out; the waiting push follows it.
        AppHarness.advance(6);
        AppHarness.await(() -> "C".equals(shown()));
        AppHarness.advance(7);
        assertNull(shown());

        // An invite from a user whose profile can't be had is never drawn; it must not hold back the push behind it.
        invite(99999);
        AppHarness.advance(1);
        NotifyPushToastControllerTest.showPush("D", "not held back");
        AppHarness.advance(8);
        assertEquals("D", shown());
    }

    private static void invite(long from) {
        Bundle bundle = new Bundle();
        bundle.putLong("fromUid", from);
        bundle.putString("roomId", "c_10002");
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.VOICE_ROOM_INVITE_TOAST, bundle);
    }

    /** The title of the toast on screen; null when none is. */
    private String shown() {
        List<MessageToastView> toasts = NotifyPushToastControllerTest.toasts(activity);
        return toasts.isEmpty() ? null : ((TextView) toasts.get(0).findViewById(R.id.tv_toast_title)).getText().toString();
    }
}
