/*
 * Checks the channel and group recommendation row on the Messages tab of user 10001. The row is
 * found inside the chat session page. It first shows the room of user 10002, and clicking it seats
 * 10001 there. Asking the view model again then switches the row to a discover-groups entry, which
 * opens its window when clicked. Deleting that entry from the long-press menu hides the row, and
 * it stays hidden after another fetch. The view model call to getImRecommend is what makes the
 * server answer again, and that answer drives the row's layouts.
 */
package com.yy.im.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.R;
import com.yy.im.viewmodel.BizViewModel;
import com.yy.im.viewmodel.ChannelGroupRecommendViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The channel / group recommendation row of Alice's Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGroupRecommendComponentTest {
    /**
     * User 10001; it is used to start the app and to read the seat.
     */
    private static final long ALICE = 10001;

    @Test
    public void rowEntersBobsRoomThenOffersDiscoverGroupsUntilDeleted() {
        MainActivity activity = AppHarness.start(ALICE);
        // The session controller is fetched with a synchronous message, so the page exists before
        // the row is searched for.
        View page = ((IChatSessionController) MsgDispatcher.getInstance()
                .sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER)).getChatSessionPage();
        // The row is searched for once and kept; each later check reads the same view.
        ChannelGroupRecommendComponent row = find((ViewGroup) page);
        // Bob sits in his open chat room: the server recommends it
        AppHarness.await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("Bob's room", text(row, R.id.mTvName));
        assertEquals("Chat", text(row, R.id.mTvTag));

        row.performClick();
        // The seat on the server shows that clicking the row entered room c_10002.
        AppHarness.await(() -> "c_10002".equals(AppHarness.server().state().services.seat(ALICE)));

        // asked again now that Alice sits there, the server has no room left to offer: discover groups
        ChannelGroupRecommendViewModel vm = BizViewModel.getVM(activity, ChannelGroupRecommendViewModel.class,
                ServiceManagerProxy.getServiceManager(), null);
        vm.getImRecommend();
        AppHarness.await(() -> row.findViewById(R.id.mDiscoverGroupLayout).getVisibility() == View.VISIBLE);
        // In discover mode the channel layout must be gone, not only covered.
        assertEquals(View.GONE, row.findViewById(R.id.mChannelLayout).getVisibility());
        WindowManager windows = activity.getEnvironment().getWindowManager();
        row.performClick();
        AppHarness.await(() -> "DiscoverGroups".equals(windows.getCurrentWindow().getName()));
        // The discover window is popped so the row's page is back on top before the long press.
        windows.popWindow(false);

        row.performLongClick();
        // The long press opens a dialog, and the test waits for it to be showing before searching
        // it.
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        // The Delete option is found by its text within the dialog's views.
        button((ViewGroup) menu.getWindow().getDecorView(), "Delete").performClick();
        // No wait is needed: the row hides as soon as Delete is clicked.
        assertEquals(View.GONE, row.getVisibility());
        // a deleted discover entry stays away from later answers
        vm.getImRecommend();
        // Two simulated seconds let the new answer arrive, and the row must still stay hidden.
        AppHarness.advance(2);
        assertEquals(View.GONE, row.getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first and returns the first ChannelGroupRecommendComponent found, or null
     * when there is none.
     */
    private static ChannelGroupRecommendComponent find(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ChannelGroupRecommendComponent) {
                return (ChannelGroupRecommendComponent) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null when none matches.
     */
    private static TextView button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) {
                return button((ViewGroup) child, text);
            }
        }
        return null;
    }
}
