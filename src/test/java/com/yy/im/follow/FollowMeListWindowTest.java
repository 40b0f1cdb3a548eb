/*
 * Checks that sending OPEN_FOLLOW_LIST_WINDOW with a list of follow-notice users puts a follow-me
 * list window on top that shows the nick of the user handed in, here Carol.
 */
package com.yy.im.follow;

import static org.junit.Assert.assertTrue;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.bbs.base.bean.FollowNoticeUser;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowMeListWindowTest {
    @Test
    public void openFollowListShowsTheUsersHandedIn() {
        MainActivity activity = AppHarness.start(10001);
        FollowNoticeUser carol = new FollowNoticeUser();
        carol.uid = 10003;
        carol.nick = "Carol";
        // This send is not the synchronous one, so both the window and the nick are awaited rather
        // than checked at once.
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_FOLLOW_LIST_WINDOW, List.of(carol));
        AppHarness.await(() -> activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof FollowMeListWindow);
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));
    }
}
