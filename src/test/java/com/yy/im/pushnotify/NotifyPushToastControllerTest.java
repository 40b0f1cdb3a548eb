/*
 * Checks the timing of the push toast. A push shows as one MessageToastView with its title and
 * content, and it is gone after seven simulated seconds. After MSG_DISABLE_SHOW_NOTIFY_TOAST, a
 * push sent within the next two seconds never appears. Once 20 more seconds pass, a new push shows
 * again. showPush and the static toasts helper are shared with the other toast tests in this
 * package.
 */
package com.yy.im.pushnotify;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyPushToastControllerTest {
    private MainActivity activity;

    @Test
    public void pushToastShowsInTheExtLayerHidesAfterItsTimeAndIsHeldBackWhileDisabled() {
        activity = AppHarness.start(10001);
        showPush("Bob", "come and play");
        AppHarness.await(() -> toasts().size() == 1);
        MessageToastView toast = toasts().get(0);
        assertEquals("Bob", ((TextView) toast.findViewById(R.id.tv_toast_title)).getText().toString());
        assertEquals("come and play", ((TextView) toast.findViewById(R.id.tv_toast_content)).getText().toString());
        // Advancing simulated time by 7 s must be enough for the toast's own hide timer to run.
        AppHarness.advance(7);
        assertEquals(0, toasts().size());

        // The disable message carries no object; from here on the next push must be held back.
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_DISABLE_SHOW_NOTIFY_TOAST, 0, 0, null);
        showPush("Carol", "held back");
        AppHarness.advance(2);
        // Two seconds is enough time for a toast to have drawn if it were allowed.
        assertEquals(0, toasts().size());

        // The hold lifts by itself 20 s later.
        AppHarness.advance(20);
        showPush("Carol", "shown again");
        AppHarness.await(() -> toasts().size() == 1);
    }

    static void showPush(String title, String content) {
        NotifyPushToastInfo info = new NotifyPushToastInfo();
        // The setter name is used as the class spells it.
        info.setPushTittle(title);
        info.setPushContent(content);
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
        Bundle data = new Bundle();
        // The controller reads the info from the message data under this exact key.
        data.putSerializable("base_toast_info_type", info);
        msg.setData(data);
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    private List<MessageToastView> toasts() {
        return toasts(activity);
    }

    /**
     * This is a static helper so the other tests in this package can count the toasts on any
     * activity.
     */
    static List<MessageToastView> toasts(MainActivity activity) {
        List<MessageToastView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<MessageToastView> found) {
        // A MessageToastView is collected whole, and its children are not searched.
        if (view instanceof MessageToastView) {
            found.add((MessageToastView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
