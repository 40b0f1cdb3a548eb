/*
 * Drives the play-with-friends page end to end as user 10001 under Robolectric, in one sequence.
 * It opens the page by dispatching a message and checks the friend list. It then checks the share
 * chooser, the same-screen Ludo start, the group creator and the avatar-to-profile path. Every
 * step shares the one activity and its window manager, so each tap depends on the window the step
 * before left on top. The tap helper climbs from a matched text to the first ancestor that has a
 * click listener and clicks that.
 */
package com.yy.im.findfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.R;
import com.yy.im.findfriend.ui.FindFriendsWindow;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindFriendControllerTest {
    @Test
    public void playWithFriendsOpensTheWindowWithTheFriendsFromTheServer() {
        MainActivity activity = AppHarness.start(10001);
        // The window check right after this send is not awaited, so it expects the find-friends
        // window to be on top as soon as the synchronous send returns.
        MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS);
        WindowManager windows = activity.getEnvironment().getWindowManager();
        assertTrue(windows.getCurrentWindow() instanceof FindFriendsWindow);
        AppHarness.await(() -> ScreenText.of(activity).contains("Bob") && ScreenText.of(activity).contains("Ad"));
        // Carol follows Alice but Alice does not follow her back: no friend.
        assertTrue(!ScreenText.of(activity).contains("Carol"));

        // the invite goes to the system share sheet; the same-screen picker starts Ludo; the group creator opens
        tap(activity, "More");
        // A one-element array lets the lambda store the started Intent, since a lambda can only
        // capture effectively final locals.
        Intent[] shared = {null};
        AppHarness.await(() -> (shared[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        List<String> played = new ArrayList<>();
        // Registered before the taps so the game start fired by picking Ludo is recorded as "gid
        // from", which the await below expects as "ludo FROM_SAME_SCREEN".
        ServiceManagerProxy.getService(IGameCenterService.class).registerGameLifecycle(new GameLifeWrapper() {
            @Override
            public void onPlayGameStart(GamePlayContext context) {
                played.add(context.getGameInfo().gid + " " + context.getFrom());
            }
        });
        tap(activity, "Play face to face");
        tap(activity, "Ludo");
        AppHarness.await(() -> played.contains("ludo FROM_SAME_SCREEN"));
        tap(activity, "Create a group");
        AppHarness.await(() -> "CreateGroup".equals(windows.getCurrentWindow().getName()));
        // Back leaves the group creator so the find-friends page is on top again for the avatar
        // step.
        activity.onBackPressed();

        // a friend's avatar opens the friend's profile (a click within 300 ms of the share's is ignored)
        long until = System.currentTimeMillis() + 400;
        // This waits 400 ms after the share tap, past the 300 ms window in which a second click is
        // ignored, so the avatar click counts. The avatar is then found two parents up from Bob's
        // name, in the row that holds find_friend_avatar.
        AppHarness.await(() -> System.currentTimeMillis() > until);
        ((View) ScreenText.find(activity, "Bob").getParent().getParent()).findViewById(R.id.find_friend_avatar).performClick();
        AppHarness.await(() -> "Profile".equals(windows.getCurrentWindow().getName()) && ScreenText.of(activity).contains("Bob"));
    }

    /** A tap on the text goes to the nearest view that takes taps. */
    private static void tap(MainActivity activity, String text) {
        AppHarness.await(() -> ScreenText.find(activity, text) != null);
        View v = ScreenText.find(activity, text);
        // Climbs parent by parent until a view has a click listener, so the matched text must sit
        // inside some clickable view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
