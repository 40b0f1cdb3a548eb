/*
 * Checks how messages the server holds for Alice (10001) are pulled, parsed and stored, or acted
 * on, by the app. Each test goes through receive, which stores a message on the local server, asks
 * ImService to pull, and waits until the server holds nothing unacked for Alice. The test then
 * reads the stored chat rows through rows and rowWith. One test calls ImMsgParseDispatch.parseMsg
 * directly instead. The app and server start once and are shared by every test, so each test looks
 * for its own content or counts from a snapshot it takes first.
 */
package com.yy.im.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.server.LocalServer;
import com.yy.hiyo.server.ServerState;
import com.yy.im.protocol.MsgProtocolSwitch;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Messages that the server holds for Alice (10001), pulled by the app and parsed by ImMsgParseDispatch. */
@RunWith(RobolectricTestRunner.class)
public class ImMsgParseDispatchTest {
    /** An inner type that no parser is registered for. */
    private static final long UNKNOWN = 9999;
    /**
     * Static so that the app and server started for the first test are reused by the later ones.
     */
    private static LocalServer server;

    @Before
    public void startApp() {
        // Only the first test starts the app; it then waits until the message protocol switch has
        // fetched before any message is sent.
        if (server == null) {
            AppHarness.start(10001);
            server = AppHarness.server();
            AppHarness.await(MsgProtocolSwitch.INSTANCE::hasFetch);
        }
    }

    /** The server holds a message from the uid for Alice; her app pulls it and acks. */
    private static void receive(long from, long type, String msg) {
        // An age of 0 timestamps the message at the current wall-clock time.
        receive(from, type, msg, 0);
    }

    private static void receive(long from, long type, String msg, long age) {
        // The stored timestamp is now minus age, so a positive age makes the message look as if it
        // was sent that many milliseconds earlier.
        server.state().store(from, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(from, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype(type).msg(msg).build(),
                System.currentTimeMillis() - age);
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        // Waiting for the ack shows the pull ran, not that a row was written, so callers still
        // wait for the row itself.
        AppHarness.await(() -> server.state().unacked(10001).isEmpty());
    }

    private static List<ImMessageDBBean> rows() {
        List<ImMessageDBBean> out = new ArrayList<>();
        // getAll delivers the rows through a callback that appends them to out.
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(out::addAll);
        // Idling the main looper runs pending main-thread work, so a callback delivered there
        // fills the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private static ImMessageDBBean rowWith(String content) {
        // Returns the first row whose content matches exactly, or null when none has been stored
        // yet.
        return rows().stream().filter(r -> content.equals(r.getContent())).findFirst().orElse(null);
    }

    @Test
    public void textBecomesAChatRowFromTheSender() {
        receive(10002, MsgInnerType.kMsgInnerTxt.getValue(), "{\"txt\":{\"txt\":\"see you at 8\"}}");
        AppHarness.await(() -> rowWith("see you at 8") != null);
        ImMessageDBBean row = rowWith("see you at 8");
        // The row's session is Alice's session with Bob, and its uid is Bob's, marking it as
        // received rather than sent by Alice.
        assertEquals(Utils.getSessionId(10001, 10002), row.getSessionId());
        assertEquals(10002, row.getUid());
        assertFalse(row.isSendByMe());
    }

    @Test
    public void cardKindsKeepTheirPictureLinkAndShareFields() {
        // A text-and-picture card carries its text, image url and jump url inside the pictxt
        // object.
        receive(10002, MsgInnerType.kMsgInnerTxtPic.getValue(),
                "{\"pictxt\":{\"txt\":\"new map\",\"url\":\"http://img/map.png\",\"jump_url\":\"app://game/ludo\"}}");
        receive(10002, MsgInnerType.kMsginnerShareSmallCard.getValue(), "{\"share\":{\"content\":\"my post\","
                + "\"title\":\"Bob's post\",\"smallUrl\":\"http://img/s.png\",\"jump_url\":\"app://post/7\"}}");
        AppHarness.await(() -> rowWith("new map") != null && rowWith("my post") != null);
        ImMessageDBBean pic = rowWith("new map");
        // Each card kind is stored with its own message type value; the test pins the values 29
        // and 54.
        assertEquals(29, pic.getMsgType());
        assertEquals("http://img/map.png", pic.getImageUrl());
        assertEquals("app://game/ludo", pic.getJumpUrl());
        ImMessageDBBean share = rowWith("my post");
        assertEquals(54, share.getMsgType());
        // For the share card, the title lands in reserve1 and the small image url in reserve5
        // rather than in dedicated fields.
        assertEquals("Bob's post", share.getReserve1());
        assertEquals("http://img/s.png", share.getReserve5());
    }

    @Test
    public void messageWithATtlIsSweptOnceItRunsOut() {
        // Sent 61 s ago with a 60 s ttl: kept until the sweep that the ttl schedules (looper time runs, the wall clock doesn't).
        receive(10002, MsgInnerType.kMsgInnerTxt.getValue(), "{\"ttl\":60,\"txt\":{\"txt\":\"gone soon\"}}", 61000);
        // The row is stored even though its 60 s ttl has already passed on the wall clock.
        AppHarness.await(() -> rowWith("gone soon") != null);
        assertEquals(60, rowWith("gone soon").getTtl());
        // After 89 more units of looper time the row is still present; it is gone after 2 more, so
        // the sweep falls between them.
        AppHarness.advance(89);
        assertTrue(rowWith("gone soon") != null);
        AppHarness.advance(2);
        assertEquals(null, rowWith("gone soon"));
    }

    /** A body that is not JSON, or has no payload, gives no row, even in a debuggable build, where a parser's
     * exception is not caught. */
    @Test
    public void bodyThatIsNotJsonOrHasNoPayloadGivesNoRow() {
        // Built directly on the application context, so parsing happens without any server round
        // trip.
        ImMsgParseDispatch dispatch = new ImMsgParseDispatch(RuntimeContext.sApplicationContext);
        // Reset in the finally block, so the flag does not carry over into other tests that share
        // the app.
        RuntimeContext.sIsDebuggable = true;
        try {
            for (MsgInnerType type : new MsgInnerType[]{MsgInnerType.kMsgInnerPK, MsgInnerType.kMsgInnerRejectPk,
                    MsgInnerType.kMsgInnerRoomRedPacket, MsgInnerType.kMsgInnerVoiceChatInvite, MsgInnerType.kMsgInnerTagAdmin}) {
                // Each kind gets both a body that does not parse and an empty object that has no
                // payload.
                for (String body : new String[]{"not json", "{}"}) {
                    MsgData item = new MsgData();
                    item.setFromUid(10002);
                    item.setSessionId(Utils.getSessionId(10001, 10002));
                    item.setMsgInnertype(type.getValue());
                    item.setMsg(body);
                    // parseMsg still returns a result, but it carries no row to store.
                    assertEquals(null, dispatch.parseMsg(item).getMessageDBBean());
                }
            }
        } finally {
            RuntimeContext.sIsDebuggable = false;
        }
    }

    @Test
    public void unknownKindShowsItsTipOnlyWhenAsked() {
        // A baseline count, because rows left by earlier tests are still in the shared database.
        int before = rows().size();
        receive(10002, UNKNOWN, "{\"payload\":{\"isShow\":false,\"tip\":\"hidden tip\"}}");
        receive(10002, UNKNOWN, "{\"payload\":{\"isShow\":true,\"tip\":\"update to read this\"}}");
        AppHarness.await(() -> rowWith("update to read this") != null);
        // Only one row was added, so the message whose isShow is false stored nothing.
        assertEquals(before + 1, rows().size());
    }

    @Test
    public void matchFriendIsFollowedAndTheCustomerServiceUrlIsKept() {
        // Dan (10004) is added to the server so the match-friend message names a user that exists
        // there.
        server.state().addUser(new ServerState.User(10004, "Dan", "", 1, 0, 0));
        receive(10004, MsgInnerType.kMsgInnerMatchFriend.getValue(), "{\"mf\":{\"uid\":10004}}");
        // The match-friend message makes Alice's app follow the named uid on the server.
        AppHarness.await(() -> server.state().follows(10001, 10004));
        receive(10, MsgInnerType.kMsgInnerCustomerServiceNotify.getValue(),
                "{\"customer_service_notify\":{\"url\":\"https://help.example/ticket/3\"}}");
        // Checked without a further wait, so the url must already be saved when the pull is acked;
        // the key is the prefix followed by Alice's uid, 10001.
        assertEquals("https://help.example/ticket/3", SettingFlags.getStringValue("key_customer_service_url10001"));
    }

    @Test
    public void newFriendMessageMarksTheFriendAndReloadsTheList() {
        IFriendServices friends = ServiceManagerProxy.getService(IFriendServices.class);
        // Bob is already a friend before the message, and Carol (10003) is not.
        AppHarness.await(() -> friends.reqFriendList(false).getUidList().contains(10002L));
        assertFalse(friends.reqFriendList(false).getUidList().contains(10003L));
        server.state().follow(10001, 10003); // Alice follows Carol back: they are friends now
        receive(10003, MsgInnerType.kMsgInnerNewFriend.getValue(), "{\"nf\":{\"uid\":10003,\"ntype\":1}}");
        // Carol is marked as a new friend by the time the pull is acked, before the friend list
        // has reloaded.
        assertTrue(friends.getNewFriendsData().mNewFriendsUids.contains(10003L));
        AppHarness.await(() -> friends.reqFriendList(false).getUidList().contains(10003L));
    }
}
