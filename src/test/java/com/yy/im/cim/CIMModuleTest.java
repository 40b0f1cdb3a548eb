/*
 * Tests the per-user switch between the old HTTP send path and the IM SDK for user 10001. The test
 * waits for MsgProtocolSwitch's first fetch (switch off, SDK closed). It then sets the server's
 * useCim flag and advances the clock until the periodic check turns the switch on and opens the
 * SDK. A text sent then must succeed, stay out of the recipient's unacked list and appear in queue
 * 0. Clearing the flag and advancing five minutes closes the SDK, and the same send then lands in
 * unacked.
 */
package com.yy.im.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.server.LocalServer;
import com.yy.im.protocol.MsgProtocolProxyTest;
import com.yy.im.protocol.MsgProtocolSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The per-user transport switch: the server turns the IM SDK path on for Alice (10001) after the start. */
@RunWith(RobolectricTestRunner.class)
public class CIMModuleTest {
    @Test
    public void serverSwitchOpensTheSdkAtTheTwentySecondCheckRoutesSendsAndClosesItAgain() {
        AppHarness.start(10001);
        LocalServer server = AppHarness.server();
        ICIMService cim = ServiceManagerProxy.getService(ICIMService.class);
        AppHarness.await(MsgProtocolSwitch.INSTANCE::hasFetch);
        assertFalse(MsgProtocolSwitch.INSTANCE.isSwitch());
        assertFalse(cim.isOpened());

        server.state().user(10001).useCim = true;
        AppHarness.advance(10); // the first check runs 20 s after init, at the start
        // Both the switch and the SDK state must flip before the test goes on, since a send routed
        // while only one has changed would test neither path.
        AppHarness.await(() -> MsgProtocolSwitch.INSTANCE.isSwitch() && cim.isOpened());

        ImMsgReqParam p = MsgProtocolProxyTest.text(10001, 10002, "over the sdk");
        // A one-element array lets the anonymous callback set a flag that the lambda in await can
        // read, since both may capture only effectively final locals.
        boolean[] sent = {false};
        IMsgReqCallback<String> callback = new IMsgReqCallback<String>() {
            @Override
            public void onSucceed(String seq) {
                sent[0] = true;
            }

            // A failure only leaves the flag false, so the await after the send is where a failed
            // send shows up.
            @Override
            public void onFailed(long code, String desc) {
            }
        };
        ServiceManagerProxy.getService(ImService.class).getSendService().sendOldIMHttpMsg(p, callback);
        AppHarness.await(() -> sent[0]);
        assertTrue(server.state().unacked(10002).isEmpty());
        // Queue 0 of 10002 holds the SDK-delivered message, and its content is read as UTF-8 to
        // find the sent text.
        assertTrue(server.state().queue(10002, 0).get(0).content.string(StandardCharsets.UTF_8).contains("over the sdk"));

        server.state().user(10001).useCim = false;
        AppHarness.advance(300); // the check repeats every five minutes
        AppHarness.await(() -> !MsgProtocolSwitch.INSTANCE.isSwitch() && !cim.isOpened());
        // The flag is reset so the next await waits for this second send's callback, not the first
        // one's.
        sent[0] = false;
        ServiceManagerProxy.getService(ImService.class).getSendService().sendOldIMHttpMsg(p, callback);
        AppHarness.await(() -> sent[0]);
        // Exactly one, because the first message went through the SDK queue and only this HTTP
        // send reaches unacked.
        assertEquals(1, server.state().unacked(10002).size());
    }
}
