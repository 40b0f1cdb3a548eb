/*
 * Opens Alice's (10001) 1:1 chat with 10003 through ImPageControllerTest.openChat and tests the
 * follow prompt. It waits for the prompt to become visible, then taps its follow button. It
 * expects the server to record that 10001 follows 10003, the prompt to be gone and exactly one new
 * row, the tip, in the chat list.
 */
package com.yy.im.chatim;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow prompt of a 1:1 chat. */
@RunWith(RobolectricTestRunner.class)
public class ImFollowPromptTest {
    @Test
    public void promptFollowsTheOtherUserAndLeavesATip() {
        // Carol follows Alice, Alice does not follow Carol: the prompt shows in Alice's chat with her.
        AbstractWindow window = ImPageControllerTest.openChat(AppHarness.start(10001), 10003);
        ServerState state = AppHarness.server().state();
        View prompt = window.findViewById(R.id.subscribe_view);
        AppHarness.await(() -> prompt.getVisibility() == View.VISIBLE);
        RecyclerView list = window.findViewById(R.id.rv_chat);
        // The row count is taken only after the prompt is showing, so the later +1 is measured
        // against the list as it stood before the tap.
        int rows = list.getAdapter().getItemCount();

        window.findViewById(R.id.tv_subscribe_follow).performClick();
        AppHarness.await(() -> state.follows(10001, 10003));
        // Checked right after the follow reaches the server, with no further waiting, so the
        // prompt must already be hidden by then.
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(rows + 1, list.getAdapter().getItemCount());
    }
}
