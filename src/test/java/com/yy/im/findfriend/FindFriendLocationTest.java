/*
 * Checks that the play-with-friends page rechecks location permission when the activity resumes.
 * Without the permission it shows the People nearby prompt and no nearby user. After a pause, a
 * granted fine-location permission and a resume, the prompt goes and the nearby user Carol
 * appears.
 */
package com.yy.im.findfriend;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Location on the "play with friends" page: allowed in the system settings, rechecked on return. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendLocationTest {
    @Test
    public void locationAllowedWhileAwayListsNearbyPeopleOnReturn() {
        MainActivity activity = AppHarness.start(10001);
        MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS);
        AppHarness.await(() -> ScreenText.find(activity, "People nearby") != null);
        AppHarness.await(() -> ScreenText.of(activity).contains("Bob"));
        assertNull(ScreenText.find(activity, "Carol"));

        // Alice leaves, allows location in the settings and comes back; Carol is 10 km away.
        getInstrumentation().callActivityOnPause(activity);
        // The grant falls between pause and resume, as if changed in the system settings while
        // away, so only the resume path can notice it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        getInstrumentation().callActivityOnResume(activity);
        AppHarness.await(() -> ScreenText.find(activity, "People nearby") == null);
        // Carol is awaited only after the prompt has gone and the harness has been advanced.
        AppHarness.advance(4);
        AppHarness.await(() -> ScreenText.find(activity, "Carol") != null);
    }
}
