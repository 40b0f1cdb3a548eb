package com.yy.im.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FanFollowWindowTest {
    @Test
    public void followingTabListsWhomAliceFollowsAndFansTabHerFans() {
        MainActivity activity = AppHarness.start(10001);
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_FRIEND_LIST_PAGE);
        AppHarness.await(() -> activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof FanFollowWindow);
        AppHarness.await(() -> ScreenText.of(activity).contains("Bob"));
        assertFalse(ScreenText.of(activity).contains("Carol"));

        View fansTab = tab(activity.getWindow().getDecorView(), activity.getString(R.string.tab_fans));
        fansTab.performClick();
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));
        assertTrue(ScreenText.of(activity).contains("Bob"));

        // a tap on a row opens that user's profile
        View row = ScreenText.find(activity, "Carol");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHarness.await(() -> "Profile".equals(activity.getEnvironment().getWindowManager().getCurrentWindow().getName())
                && ScreenText.of(activity).contains("Carol"));
    }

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
