/*
 * Checks the legacy socket path with the SDK switch off: Alice (10001) sends through
 * ImService.getSendService and pulls through getReceiveMsg, against a local server started once
 * for every test. text builds a text message parameter with the same session id, types and body
 * the chat window uses; MsgProtocolProxySdkTest reuses it. send waits for the callback and turns
 * it into "ok seq" or "failed code" so tests can compare results as plain strings. storedTexts
 * returns the content of every row Alice has stored.
 */
package com.yy.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.proto.Frame;
import com.yy.hiyo.proto.GlobalBanInterface;
import com.yy.hiyo.server.LocalServer;
import com.yy.im.MsgProtocolHelper;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgItem;
import ikxd.msg.MsgType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The legacy socket path (switch off): Alice (10001) sends and pulls through the app's ImService. */
@RunWith(RobolectricTestRunner.class)
public class MsgProtocolProxyTest {
    /**
     * Shared by every test; startApp sets it only once.
     */
    private static LocalServer server;

    @Before
    public void startApp() {
        if (server == null) {
            AppHarness.start(10001);
            server = AppHarness.server();
            // Sending waits until the protocol switch has been fetched, which selects the path.
            AppHarness.await(MsgProtocolSwitch.INSTANCE::hasFetch);
        }
    }

    /** A text message param as the chat window builds it. */
    public static ImMsgReqParam text(long from, long to, String text) {
        ImMsgReqParam p = new ImMsgReqParam();
        p.setFromUid(from);
        p.setToUid(to);
        // The session id comes from Utils.getSessionId(from, to), the same helper the tests use to
        // look up sessions on the server.
        p.setSessionId(Utils.getSessionId(from, to));
        p.setMsgType(MsgType.kMsgTypeUser.getValue());
        p.setInnerType(MsgInnerType.kMsgInnerTxt.getValue());
        p.setMsg("{\"txt\":{\"txt\":\"" + text + "\"}}");
        // The plain text doubles as the push content.
        p.setPushContent(text);
        return p;
    }

    /** The contents of the current user's stored chat rows. */
    static List<String> storedTexts() {
        List<String> out = new ArrayList<>();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class)
                .getAll(rows -> rows.forEach(r -> out.add(r.getContent())));
        // Idling the main looper lets the getAll callback fill the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /** Sends through the app's ImService: "ok " and the seq it reports, or "failed " and the code. */
    private static String send(ImMsgReqParam param) {
        // An array so the anonymous callback can store the outcome; null means no answer yet.
        String[] result = {null};
        ServiceManagerProxy.getService(ImService.class).getSendService().sendOldIMHttpMsg(param, new IMsgReqCallback<String>() {
            @Override
            public void onSucceed(String seq) {
                result[0] = "ok " + seq;
            }

            @Override
            public void onFailed(long code, String desc) {
                result[0] = "failed " + code;
            }
        });
        AppHarness.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void sentTextIsStoredForTheReceiverUnderItsServerSeq() {
        String result = send(text(10001, 10002, "hello bob"));
        // Bob's unacked queue on the server holds the sent message.
        List<MsgItem> bob = server.state().unacked(10002);
        assertEquals(1, bob.size());
        // The seq reported to the sender equals the seq the server gave the stored item.
        assertEquals("ok " + bob.get(0).seq, result);
        assertEquals(10001, (long) bob.get(0).from_uid);
        assertTrue(bob.get(0).msg.contains("hello bob"));
    }

    @Test
    public void refusedSendsFailWithTheirCodeAndReachNobody() {
        // Carol (10003) blocks Alice, so a send to Carol fails with the server's refusal code.
        server.state().block(10003, 10001);
        assertEquals("failed " + LocalServer.CODE_REFUSED, send(text(10001, 10003, "blocked")));
        server.setBanned(10001, true);
        // Waits until the app has seen the ban before sending, so the send fails with -1.
        AppHarness.await(GlobalBanInterface.INSTANCE::isBandAction);
        assertEquals("failed -1", send(text(10001, 10002, "banned")));
        server.setBanned(10001, false);
        // The ban is lifted, and the app must see that, before the checks that nothing was
        // delivered.
        AppHarness.await(() -> !GlobalBanInterface.INSTANCE.isBandAction());
        assertTrue(server.state().unacked(10003).isEmpty());
        // No message containing "banned" reached the session between Alice and Bob.
        assertTrue(server.state().session(Utils.getSessionId(10001, 10002)).stream().noneMatch(m -> m.msg.contains("banned")));
    }

    @Test
    public void pulledMessageIsStoredAndAcked() {
        // Bob's message waits on the server (not pushed) until Alice's app pulls
        server.state().store(10002, 10001, MsgProtocolHelper.Instance.initMsgReq(text(10002, 10001, "hi alice")).send_msg_req,
                System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        // The second pull runs before the first is acked, so it meets the same message again.
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0); // meets it again before the ack
        AppHarness.await(() -> storedTexts().contains("hi alice") && server.state().unacked(10001).isEmpty());
        // After both pulls have finished, the text is still stored only once.
        AppHarness.advance(1);
        assertEquals(1, storedTexts().stream().filter("hi alice"::equals).count());
    }

    @Test
    public void pushedMessageIsStoredAndAcked() throws Exception {
        // Bob sends a SEND frame over his own socket while Alice's app is connected, so the
        // message is pushed to her without a pull.
        try (Socket bob = new Socket("127.0.0.1", server.port())) { // Bob's phone sends while Alice is online
            Frame f = new Frame(Frame.SEND, "ikxd_msg_d", "", MsgProtocolHelper.Instance.initMsgReq(text(10002, 10001, "pushed")).encode());
            f.uid = 10002;
            f.write(new DataOutputStream(bob.getOutputStream()));
            AppHarness.await(() -> storedTexts().contains("pushed") && server.state().unacked(10001).isEmpty());
        }
    }
}
