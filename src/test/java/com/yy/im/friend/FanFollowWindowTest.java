/*
 * Exercises the friend list page as user 10001, with its following and fans tabs. A new follower
 * is added on the harness server so the Fans tab title carries a count of 1. The Following tab
 * must list Bob but not Carol, and Bob's follow button must ask before unfollowing. The Fans tab
 * then lists Carol and Bob, and a row tap opens a profile. The test ends by building a following
 * page directly to check that the discover-more text is absent.
 */
package com.yy.im.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.friend.follow.FollowPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FanFollowWindowTest {
    @Test
    public void followingTabListsWhomAliceFollowsAndFansTabHerFans() {
        MainActivity activity = AppHarness.start(10001);
        // Dave follows Alice now: a new fan, which the Fans tab counts until the fans are seen
        AppHarness.server().state().addUser(new ServerState.User(10009, "Dave", "", 1, 0, 0));
        // User 10009 following 10001 makes one unseen fan, which the await below expects as the
        // tab_fans string followed by " (1)".
        AppHarness.server().state().follow(10009, 10001, 0);
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_FRIEND_LIST_PAGE);
        AppHarness.await(() -> activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof FanFollowWindow);
        AppHarness.await(() -> ScreenText.of(activity).contains("Bob"));
        assertFalse(ScreenText.of(activity).contains("Carol"));
        String fans = activity.getString(R.string.tab_fans);
        AppHarness.await(() -> ScreenText.of(activity).contains(fans + " (1)"));

        // Bob's follow button asks before unfollowing him, by his name
        View row = ScreenText.find(activity, "Bob");
        // Climbs from Bob's name until the ancestor holds a follow_view, that is, his row.
        while (row.findViewById(R.id.follow_view) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.follow_view).performClick();
        // Only the latest dialog is searched, so the unfollow prompt must be the last one shown.
        // It is then dismissed without confirming.
        assertTrue(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unfollow Bob?") != null);
        ShadowDialog.getLatestDialog().dismiss();

        // The tab is matched by prefix, since its text may carry a count after the title.
        View fansTab = tab(activity.getWindow().getDecorView(), fans);
        fansTab.performClick();
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));
        assertTrue(ScreenText.of(activity).contains("Bob"));
        // Awaits a text exactly equal to the plain title, so this passes only once the count
        // suffix has gone after the fans were viewed.
        AppHarness.await(() -> ScreenText.of(activity).contains(fans));

        // a tap on a row opens that user's profile
        row = ScreenText.find(activity, "Carol");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHarness.await(() -> "Profile".equals(activity.getEnvironment().getWindowManager().getCurrentWindow().getName())
                && ScreenText.of(activity).contains("Carol"));

        // a following page made without its header shows none
        AbsFanFollowPage page = new FollowPresenter().createPage(activity, true);
        page.setData(List.of());
        assertNull(ScreenText.find(page, activity.getString(R.string.following_discover_more)));
    }

    /**
     * Depth-first search in child order, where the first match wins. It returns null when no text
     * view starts with title, and unlike ScreenText.find it does not skip hidden views.
     */
    private static View tab(View view, String title) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
