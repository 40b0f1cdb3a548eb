/*
 * Opens the app as user 10003 and takes the Messages tab's session-page controller through the
 * dispatcher. It checks that the empty-chat tip is not on screen at first, long-presses each
 * NewAddRequestSession row of the page's ListView, taps the Delete entry of the latest dialog and
 * waits for the tip to appear. The two find helpers walk the view tree to reach both the list and
 * the dialog's button.
 */
package com.yy.im.ui.window;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.R;
import com.yy.im.friend.ScreenText;
import com.yy.im.model.NewAddRequestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Messages tab's header with no chat: Carol, who has no messages, deletes the follow guide row. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionPageTest {
    @Test
    public void withNoChatLeftTheEmptyTipsShow() {
        MainActivity activity = AppHarness.start(10003);
        IChatSessionController tab = (IChatSessionController) MsgDispatcher.getInstance()
                .sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER);
        String empty = activity.getString(R.string.chat_contact_tips1);
        assertFalse(ScreenText.of(activity).contains(empty));
        ListView list = find(tab.getChatSessionPage(), ListView.class);
        // Each row whose adapter item is a NewAddRequestSession gets a long press, called straight
        // on the listener with a null view and the position as the id, so no touch events are
        // needed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NewAddRequestSession) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        // Needs the long press to have shown a dialog, since getLatestDialog gives the most recent
        // dialog shown; the button is matched on its exact text "Delete".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Delete").performClick();
        AppHarness.await(() -> ScreenText.of(activity).contains(empty));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /**
     * Searches depth-first and tests a view before its children, so the first match in layout
     * order wins and null comes back when nothing matches. When text is given, a view of the right
     * type is cast to TextView, so type must then be TextView or a subclass.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup, the loop condition fails at once and no child is
        // visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
