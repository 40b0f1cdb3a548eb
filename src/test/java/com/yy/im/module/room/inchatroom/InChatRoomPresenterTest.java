package com.yy.im.module.room.inchatroom;

import android.view.View;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "in a voice room" badge of a 1:1 chat. */
@RunWith(RobolectricTestRunner.class)
public class InChatRoomPresenterTest {
    @Test
    public void badgeShowsBobsRoomAndATapEntersIt() {
        // Bob sits in his room "c_10002": Alice's chat with him shows the badge; a tap seats her there.
        AbstractWindow window = ImPageControllerTest.openChat(AppHarness.start(10001), 10002);
        ServerState state = AppHarness.server().state();
        AppHarness.await(() -> window.findViewById(R.id.in_chat_room_holder) instanceof InChatRoomView
                && window.findViewById(R.id.in_chat_room_holder).getVisibility() == View.VISIBLE);

        window.findViewById(R.id.in_chat_room_holder).performClick();
        AppHarness.await(() -> "c_10002".equals(state.services.seat(10001)));
    }
}
