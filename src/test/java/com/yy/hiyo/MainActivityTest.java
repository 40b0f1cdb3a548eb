/*
 * Checks the app start on MainActivity: the home window is on top, the startup notifications
 * arrive stage by stage in order, and back pops a window pushed over the home window.
 */
package com.yy.hiyo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheHomeWindowAndPostsTheStartupNotificationsInOrder() {
        List<Integer> seen = new ArrayList<>();
        int[] ids = {NotificationDef.N_STARTUP_FINISHED, NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS,
                NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS, NotificationDef.N_STARTUP_FINISHED_AFTER_5_SECONDS,
                NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS};
        for (int id : ids) {
            // The observers register before the Activity is built, so N_STARTUP_FINISHED, which is
            // posted during setup, is caught.
            NotificationCenter.getGlobalInstance().register(id, n -> seen.add(n.id));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("HomePageNew", activity.getEnvironment().getWindowManager().getCurrentWindow().getName());
        // By the end of setup only the first stage has been posted; the timed stages wait on the
        // main looper.
        assertEquals(List.of(ids[0]), seen);

        // Ten simulated seconds reach the ten-second stage, so all five ids have been seen, in
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(ids[0], ids[1], ids[2], ids[3], ids[4]), seen);

        // back closes the top window and comes back to the home window
        WindowManager windows = activity.getEnvironment().getWindowManager();
        // A plain window named "Other" goes on top; the back press has to pop it rather than leave
        // the home window or finish the Activity.
        windows.pushWindow(new DefaultWindow(activity, null, "Other"), false);
        activity.onBackPressed();
        assertEquals("HomePageNew", windows.getCurrentWindow().getName());
    }
}
