package com.yy.im.module.room.refactor.viewmodel;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Minor protection in the input bar of a 1:1 chat. */
@RunWith(RobolectricTestRunner.class)
public class ImInputVMMinorTest {
    @Test
    public void minorNotFollowedCannotBeMessagedUnderThePlan() {
        // Alice is under the minor-protection plan; Carol and Bob are minors, Alice follows only Bob.
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.user(10001).homePlan = true;
        state.user(10002).ageLevel = 10;
        state.user(10003).ageLevel = 10;
        AbstractWindow window = ImPageControllerTest.openChat(activity, 10003);
        TextView title = window.findViewById(R.id.tv_right_name);
        AppHarness.await(() -> "Carol".equals(title.getText().toString()));

        // The send tap is swallowed with the tip: nothing goes and the text stays.
        EditText input = window.findViewById(R.id.et_input);
        input.setText("hello Carol");
        window.findViewById(R.id.iv_send).performClick();
        assertEquals(activity.getString(R.string.tips_forbid_sendmsg_to_minor_new), ShadowToast.getTextOfLatestToast());
        assertEquals("hello Carol", input.getText().toString());

        // A followed minor can be messaged.
        window = ImPageControllerTest.openChat(activity, 10002);
        AppHarness.await(() -> ServiceManagerProxy.getService(IRelationService.class).getRelationLocal(10002).isFollow());
        ((EditText) window.findViewById(R.id.et_input)).setText("hello Bob");
        window.findViewById(R.id.iv_send).performClick();
        AppHarness.await(() -> state.unacked(10002).size() == 1);
        assertEquals(0, state.session("s_10001_10003").size());
    }
}
