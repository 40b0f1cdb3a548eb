/*
 * Checks the free IM gift flow for user 10001 chatting with 10002. The harness server issues two
 * free gifts, the count lands in the SP_KEY_IM_FREE_GIFT_NUM setting and the chat's gift button
 * shows it. Opening the panel clears the hint and the stored count, and tapping the rose sends
 * one. The result is read from both sides: the server's received and owned counts, and a
 * MYSELF_SEND_GIFT_IN_IM notification caught by a listener registered before the tap.
 */
package com.yy.im.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Gifts in a 1:1 chat and the free IM gift push. */
@RunWith(RobolectricTestRunner.class)
public class ImGiftPresenterTest {
    @Test
    public void freeGiftShowsOnTheButtonAndAGiftGoesToTheOtherUser() {
        // The server issues Alice 2 free roses before she opens a chat: stored, then shown on its gift button.
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        AppHarness.server().issueImGift(10001, 1, 2);
        // The stored count is awaited before the chat opens, so the button text below is asserted
        // without waiting.
        AppHarness.await(() -> SettingFlags.getIntValue("SP_KEY_IM_FREE_GIFT_NUM") == 2);
        AbstractWindow window = ImPageControllerTest.openChat(activity, 10002);
        TextView button = window.findViewById(R.id.tv_im_gift);
        assertEquals("Gift · 2 free", button.getText().toString());

        // The panel opens (the hint goes) listing the owned roses; a tap sends one to Bob.
        List<Object> sent = new ArrayList<>();
        // Registered before the panel opens so the send notification is not missed; each
        // notification's extObj is kept.
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.MYSELF_SEND_GIFT_IN_IM, n -> sent.add(n.extObj));
        button.performClick();
        List<TextView> rose = new ArrayList<>();
        AppHarness.await(() -> find(window, "Rose · 1 coins · you own 5", rose));
        assertEquals("Gift", button.getText().toString());
        // Opening the panel drops the hint from the button and also resets the stored free count
        // to 0.
        assertEquals(0, SettingFlags.getIntValue("SP_KEY_IM_FREE_GIFT_NUM"));
        rose.get(0).performClick();
        AppHarness.await(() -> state.services.received(10002).getOrDefault(1, 0) == 1 && !sent.isEmpty());
        // Owned roses go from 5, as the panel text showed, to 4 after one send.
        assertEquals(4, (int) state.services.owned(10001).get(1));
    }

    /**
     * Adds every matching text view in the subtree to found and reports whether found holds any.
     * Matches accumulate across calls, so retries of the await can add the same view again, and
     * only the first is used.
     */
    private static boolean find(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
        return !found.isEmpty();
    }
}
