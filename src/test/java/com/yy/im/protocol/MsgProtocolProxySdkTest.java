/*
 * Checks messaging on the IM SDK path between Alice (10001) and Bob (10002), where Bob is played
 * by raw frames written to the local server's socket. Before Alice's app starts, startApp turns on
 * both users' SDK accounts, saves the SDK switch in Alice's preferences and has Bob send a legacy
 * socket message. It then starts the app and waits for the switch and the SDK service. bobCalls
 * makes one ProxyService RPC as Bob and returns the response code. stored lists Alice's rows as
 * "uuid:content" so tests can check both the SDK uuid and the text.
 */
package com.yy.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.service.ICIMService;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.proto.Frame;
import com.yy.hiyo.server.LocalServer;
import com.yy.im.MsgProtocolHelper;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;
import com.yy.im.cim.CIMMsgItem;

import cim.proxy.ImMessage;
import cim.proxy.ProxyRes;
import cim.proxy.RevokeMessageReq;
import cim.proxy.SendMessageReq;
import okio.ByteString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Alice (10001) and Bob (10002) on the IM SDK path; Bob's phone is a raw client of the server. */
@RunWith(RobolectricTestRunner.class)
public class MsgProtocolProxySdkTest {
    /**
     * Shared by every test; the setup in startApp runs only once.
     */
    private static LocalServer server;
    private static MainActivity activity;

    /** One IM SDK call of Bob's phone; the ProxyRes code. */
    private static int bobCalls(Socket bob, String method, byte[] body) throws IOException {
        Frame f = new Frame(Frame.CIM_RPC, "cim.private.hago.proxy", "ProxyService/" + method, body);
        f.uid = 10002;
        f.write(new DataOutputStream(bob.getOutputStream()));
        DataInputStream in = new DataInputStream(bob.getInputStream());
        Frame r = Frame.read(in);
        // Frames other than the response, such as pushes, are read and skipped until the response
        // arrives.
        while (r.kind != Frame.RESPONSE) {
            r = Frame.read(in);
        }
        // The response body decodes as a ProxyRes; its code is 0 on the success paths the tests
        // expect.
        return ProxyRes.ADAPTER.decode(r.body).code;
    }

    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class)
                .getAll(rows -> rows.forEach(r -> out.add(r.getUuid() + ":" + r.getContent())));
        // Idling the main looper lets the getAll callback fill the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Before
    public void startApp() throws IOException {
        if (server == null) {
            // Both users get SDK accounts on the local server before it is created.
            System.setProperty(LocalServer.KEY_CIM_USERS, "10001,10002");
            System.setProperty(LocalServer.KEY_LOCAL, "true");
            // The context is set by hand because server() is called before the app has been
            // started.
            RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
            server = AppHarness.server();
            // Alice's app took the IM SDK path on an earlier run; Bob's phone writes to her over the
            // socket path before she opens it again
            RuntimeEnvironment.getApplication().getSharedPreferences("im_adapter_10001", 0).edit()
                    .putBoolean("cim_switch", true).commit();
            try (Socket bob = new Socket("127.0.0.1", server.port())) {
                Frame f = new Frame(Frame.SEND, "ikxd_msg_d", "",
                        MsgProtocolHelper.Instance.initMsgReq(MsgProtocolProxyTest.text(10002, 10001, "while away")).encode());
                f.uid = 10002;
                f.write(new DataOutputStream(bob.getOutputStream()));
                // Bob's socket stays open until the message is in their session on the server.
                AppHarness.await(() -> !server.state().session(Utils.getSessionId(10002, 10001)).isEmpty());
            }
            activity = AppHarness.start(10001);
            // Both the switch and the SDK service must be ready before any test sends.
            AppHarness.await(() -> MsgProtocolSwitch.INSTANCE.isSwitch() && ServiceManagerProxy.getService(ICIMService.class).isOpened());
        }
    }

    @Test
    public void socketMessageSentWhileAwayArrivesOverTheSdk() {
        AppHarness.await(() -> stored().stream().anyMatch(m -> m.endsWith(":while away")));
    }

    @Test
    public void sdkMessageReachesTheReceiverAndItsRevokeRemovesIt() throws Exception {
        // Waits for the away message first, so its arrival can't change the unread count taken as
        // the baseline below.
        socketMessageSentWhileAwayArrivesOverTheSdk();
        ImModule tab = KvoModuleManager.getModule(ImModule.class);
        int unread = tab.getUnreadMessageCount();
        // The SDK content is a JSON item whose msg field is itself escaped JSON of a text message
        // with inner type 1.
        String item = "{\"pushid\":0,\"msg_innertype\":1,\"msg\":\"{\\\"txt\\\":{\\\"txt\\\":\\\"from bob\\\"}}\"}";
        try (Socket bob = new Socket("127.0.0.1", server.port())) {
            assertEquals(0, bobCalls(bob, "SendMessage", new SendMessageReq.Builder().message(new ImMessage.Builder()
                    .uuid("u-1").to_uid(10001).content_type(CIMMsgItem.CONTENT_TYPE).content(ByteString.encodeUtf8(item))
                    .build()).build().encode()));
            // The message must be stored under its uuid and must raise the unread count by exactly
            // one.
            AppHarness.await(() -> stored().contains("u-1:from bob") && tab.getUnreadMessageCount() == unread + 1);

            assertEquals(0, bobCalls(bob, "RevokeMessage",
                    new RevokeMessageReq.Builder().uuid("u-1").from_uid(10002).to_uid(10001).build().encode()));
            // The revoke removes the row and brings the unread count back to the baseline.
            AppHarness.await(() -> !stored().contains("u-1:from bob") && tab.getUnreadMessageCount() == unread);
        }
    }

    @Test
    public void revokeOfASentMessageReachesTheReceiver() {
        // Alice's row sent from the chat keeps the IM SDK's uuid, which the revoke names.
        AbstractWindow chat = ImPageControllerTest.openChat(activity, 10002);
        ((EditText) chat.findViewById(R.id.et_input)).setText("oops");
        chat.findViewById(R.id.iv_send).performClick();
        // A row whose string starts with "null:" has no uuid yet, so the wait lasts until the SDK
        // uuid is stored on Alice's sent row.
        AppHarness.await(() -> stored().stream().anyMatch(r -> r.endsWith(":oops") && !r.startsWith("null:")));
        // The uuid is the part of the "uuid:content" string before the first colon.
        String uuid = stored().stream().filter(r -> r.endsWith(":oops")).findFirst().get().split(":")[0];
        ImMsgReqParam revoke = new ImMsgReqParam();
        revoke.setUuid(uuid);
        revoke.setFromUid(10001);
        revoke.setToUid(10002);
        // An array so the anonymous callback can set the flag; a failure leaves it false, and the
        // await below never succeeds.
        boolean[] revoked = {false};
        MsgProtocolProxy.INSTANCE.revokeMsg(revoke, new IMsgReqCallback() {
            @Override
            public void onSucceed(Object o) {
                revoked[0] = true;
            }

            @Override
            public void onFailed(long code, String desc) {
            }
        });
        AppHarness.await(() -> revoked[0]);
        // Bob's queue on the server; the last entry must be the revoke of Alice's message under
        // the same uuid.
        List<ImMessage> bob = server.state().queue(10002, 0);
        assertEquals(uuid, bob.get(bob.size() - 1).uuid);
        assertTrue(bob.get(bob.size() - 1).revoke);
        // Closes the chat opened by this test.
        activity.onBackPressed();
    }
}
