package com.yy.im.ui.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.im.R;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The suggested-friends strip on the Messages tab, as Alice (10001) sees it. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedFriendComponentTest {
    private static final long ALICE = 10001, BOB = 10002, CAROL = 10003;

    @Test
    public void nearbyUsersShowAsCardsAndAddFollowsOnTheServer() {
        MainActivity activity = AppHarness.start(ALICE);
        AppHarness.await(() -> card(activity, "Carol") != null && card(activity, "Bob") != null);
        // Alice follows Bob already: no add button on his card
        assertFalse(card(activity, "Bob").findViewById(R.id.tv_suggest_button).isShown());

        card(activity, "Carol").findViewById(R.id.tv_suggest_button).performClick();
        AppHarness.await(() -> AppHarness.server().state().follows(ALICE, CAROL));

        // Alice blocks Bob elsewhere in the app: his card goes
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_BLACK_UID, BOB));
        AppHarness.await(() -> card(activity, "Bob") == null);
        assertTrue(card(activity, "Carol") != null);
    }

    /** The card in the strip that shows this name, after a layout pass; null if none. */
    public static View card(MainActivity activity, String name) {
        ScreenText.of(activity);
        return find(activity.findViewById(R.id.rv_suggest_friends), name);
    }

    private static View find(View view, String name) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && view.getId() == R.id.tv_suggest_name && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
