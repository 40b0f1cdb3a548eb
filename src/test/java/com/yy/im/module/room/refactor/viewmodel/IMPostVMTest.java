package com.yy.im.module.room.refactor.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.bbs.base.bean.postinfo.BasePostInfo;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.msg.ImNotificationDef;

import ikxd.msg.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post quote bar, the Hi button and how sending hides the guides in a 1:1 chat. */
@RunWith(RobolectricTestRunner.class)
public class IMPostVMTest {
    @Test
    public void postQuoteClosesAndHiGreetsBobThenHides() {
        // Alice opens her chat with Bob from his post: the quote shows over the list until she closes it.
        MainActivity activity = AppHarness.start(10001);
        BasePostInfo post = new BasePostInfo();
        post.postId = "p1";
        post.content = "My new song";
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", 10002);
        bundle.putSerializable("im_post", post);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_VM_GO_TO_CHAT, bundle));
        AbstractWindow window = activity.getEnvironment().getWindowManager().getCurrentWindow();
        View quote = window.findViewById(R.id.post_quote_view);
        assertEquals(View.VISIBLE, quote.getVisibility());
        window.findViewById(R.id.iv_post_quote_close).performClick();
        AppHarness.await(() -> quote.getVisibility() == View.GONE);

        // They never wrote: the Hi button; a tap sends Bob a greeting with his nick, and the button goes.
        TextView title = window.findViewById(R.id.tv_right_name);
        View hi = window.findViewById(R.id.iv_hi_guide);
        AppHarness.await(() -> "Bob".equals(title.getText().toString()) && hi.getVisibility() == View.VISIBLE);
        hi.performClick();
        ServerState state = AppHarness.server().state();
        AppHarness.await(() -> state.unacked(10002).size() == 1);
        MsgItem got = state.unacked(10002).get(0);
        assertTrue(got.msg, got.msg.contains("Bob"));
        AppHarness.await(() -> hi.getVisibility() == View.GONE);
    }
}
