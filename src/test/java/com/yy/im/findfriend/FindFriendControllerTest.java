package com.yy.im.findfriend;

import static org.junit.Assert.assertTrue;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.findfriend.ui.FindFriendsWindow;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindFriendControllerTest {
    @Test
    public void playWithFriendsOpensTheWindowWithTheFriendsFromTheServer() {
        MainActivity activity = AppHarness.start(10001);
        MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS);
        assertTrue(activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof FindFriendsWindow);
        AppHarness.await(() -> ScreenText.of(activity).contains("Bob"));
        // Carol follows Alice but Alice does not follow her back: no friend.
        assertTrue(!ScreenText.of(activity).contains("Carol"));
    }
}
