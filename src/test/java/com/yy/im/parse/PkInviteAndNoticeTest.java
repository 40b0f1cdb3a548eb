/*
 * Checks what Bob's messages make appear on Alice's screen: PK invite toasts and their
 * cancellation, a coin check that drops a gold-game invite, played invites that put game cards
 * into the chat, and push notices. Messages go through receive, which stores a message from Bob
 * that can carry push title, content and payload, pulls it, and waits for the ack. toast finds the
 * banner view with the given title on the activity, and openChat opens a chat the way a game
 * result page does. The activity and server are started once and shared by every test.
 */
package com.yy.im.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.server.LocalServer;
import com.yy.host.game.GameEngine;
import com.yy.im.R;
import com.yy.im.protocol.MsgProtocolSwitch;
import com.yy.im.pushnotify.MessageToastView;
import com.yy.im.pushnotify.MessageToastViewTest;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Game PK invites and notices that Bob's messages raise on Alice's (10001) screen. */
@RunWith(RobolectricTestRunner.class)
public class PkInviteAndNoticeTest {
    /**
     * Shared by every test; set only by the first call to startApp.
     */
    private static LocalServer server;
    /**
     * Kept so tests can look up banners, press back and reach the window manager.
     */
    private static MainActivity activity;

    @Before
    public void startApp() {
        if (server == null) {
            // The activity is kept so later tests can find toasts and the current window on it.
            activity = AppHarness.start(10001);
            server = AppHarness.server();
            AppHarness.await(MsgProtocolSwitch.INSTANCE::hasFetch);
        }
    }

    /** The server holds a message from Bob for Alice; her app pulls it and acks. */
    private static void receive(long type, String msg, String title, String content, String payload) {
        // Push title, content and payload are set on the request itself, so a notice can be shown
        // from them without the message body.
        server.state().store(10002, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(10002, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype(type).msg(msg)
                .push_title(title).push_content(content).push_payload(payload).build(), System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        // Waits only for the ack, so tests that look for a toast or row still wait for it.
        AppHarness.await(() -> server.state().unacked(10001).isEmpty());
    }

    /** A gold-game invite shows while Alice has coins and is dropped once she has none. */
    @Test
    public void pkInviteShowsItsToastAndACancelHidesItASecondLater() {
        // goldGame is true, so showing the invite depends on Alice's coin balance.
        String pk = "{\"pkId\":\"pk7\",\"gameId\":\"ludo\",\"gameName\":\"Ludo\",\"gameVersion\":10203,"
                + "\"goldGame\":true,\"fromUserId\":10002,\"fromUserName\":\"Bob\",\"toUserId\":10001}";
        receive(MsgInnerType.kMsgInnerPK.getValue(), "{\"payload\":" + pk + "}", "", "", "");
        AppHarness.await(() -> toast("Bob") != null);
        // Bob is Alice's friend: the toast carries the friend tag.
        assertEquals(View.VISIBLE, toast("Bob").findViewById(R.id.tv_toast_friend_tag).getVisibility());
        receive(MsgInnerType.kMsgInnerCancelPk.getValue(), "{\"payload\":{\"pkId\":\"pk7\"}}", "", "", "");
        // Right after the cancel is received the toast is still shown; it disappears only after 2
        // more units of looper time.
        assertTrue(toast("Bob") != null);
        AppHarness.advance(2);
        assertEquals(null, toast("Bob"));

        server.state().services.setCoins(10001, 0);
        // A fresh pkId (pk8) keeps this invite apart from the cancelled pk7.
        receive(MsgInnerType.kMsgInnerPK.getValue(), "{\"payload\":" + pk.replace("pk7", "pk8") + "}", "", "", "");
        long until = System.currentTimeMillis() + 1000; // the coin check's answer comes back meanwhile
        // A toast that never shows can't be awaited, so the test waits one second of wall-clock
        // time for the coin check to come back.
        AppHarness.await(() -> System.currentTimeMillis() > until);
        assertEquals(null, toast("Bob"));
    }

    /** Bob accepts Alice's invite and the game runs to a win: another pair's chat shows no score,
     * and the chat that the game's result page opens gets the game card and the score card of that game. */
    @Test
    public void acceptedInviteIsPlayedAndTheChatGetsTheGameCard() {
        // The property makes both games end in a win; it is cleared after the second game so it
        // does not affect other tests.
        System.setProperty(GameEngine.KEY_RESULT, "win");
        play("pkA");
        // After one win with Bob, a chat with Carol (10003) still shows "0".
        assertEquals("0", openChat(10003));
        // Closes that chat before the second game.
        activity.onBackPressed();
        play("pkB");
        System.clearProperty(GameEngine.KEY_RESULT);
        // Two wins against Bob put "2" on Alice's side of the score.
        assertEquals("2", openChat(10002));
        List<ImMessageDBBean> stored = new ArrayList<>();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(stored::addAll);
        // The list is filled by getAll's callback; the await gives that callback time to run.
        AppHarness.await(() -> stored.stream().anyMatch(r -> r.getMsgType() == 55 && "ludo".equals(r.getGameId())));
        // The score row's content is "2:0", matching two wins against none.
        assertTrue(stored.stream().anyMatch(r -> r.getMsgType() == 56 && "ludo".equals(r.getGameId())
                && "2:0".equals(r.getContent())));

        activity.onBackPressed();
    }

    /** Bob accepts Alice's Ludo invite pk; the game runs. */
    private static void play(String pk) {
        IGameInviteService invites = ServiceManagerProxy.getService(IGameInviteService.class);
        // The game info for "ludo" is looked up from the app's game service.
        GameInfo ludo = ServiceManagerProxy.getService(IGameInfoService.class).getGameInfoByGid("ludo");
        // The invite is registered on Alice's side under the same pk id that Bob's accept message
        // names, so the accept can be matched to it.
        invites.addGameInvite(ludo, 10001, 10002, pk, 1, System.currentTimeMillis(), 0, false);
        receive(MsgInnerType.kMsgInnerAcceptPk.getValue(), "{\"payload\":{\"pkId\":\"" + pk + "\",\"gameId\":\"ludo\","
                + "\"roomId\":\"r1\",\"fromUserId\":10002,\"toUserId\":10001}}", "", "", "");
        AppHarness.advance(1);
        // After the accept and 1 unit of looper time, the invite is no longer held.
        assertFalse(invites.isGameInviteExist(pk));
    }

    /** Opens the chat with uid as the game's result page does; returns the title's score of Alice. */
    private static String openChat(long uid) {
        Message show = Message.obtain();
        // Sent synchronously with target_uid and im_game_id in the bundle, the same fields the
        // game result page passes.
        show.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", uid);
        bundle.putString("im_game_id", "ludo");
        show.setData(bundle);
        MsgDispatcher.getInstance().sendMessageSync(show);
        // Lets the chat window open before its score view is read.
        AppHarness.advance(1);
        // Reads the left score label from whatever window is on top now.
        return ((TextView) activity.getEnvironment().getWindowManager().getCurrentWindow()
                .findViewById(R.id.tv_score_left)).getText().toString();
    }

    @Test
    public void noticeIsABannerInTheForegroundAndASystemNotificationInTheBackground() {
        // The push payload sets display_front to true, which the notice test needs both times.
        String front = "{\"display_front\":true}";
        receive(MsgInnerType.kMsgInnerPush.getValue(), "{\"push\":{\"txt\":\"new event\"}}", "Events", "new event", front);
        AppHarness.await(() -> toast("Events") != null);
        NotificationManager manager = (NotificationManager) activity.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // In the foreground the notice is only a banner: the notification manager holds nothing.
        assertEquals(0, shadowOf(manager).size());

        // Marks the app as in the background for the second notice; set back to true at the end of
        // the test.
        RuntimeContext.sIsForeground = false;
        receive(MsgInnerType.kMsgInnerPush.getValue(), "{\"push\":{\"txt\":\"tonight\"}}", "Weekly", "tonight", front);
        AppHarness.await(() -> shadowOf(manager).size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // The system notification takes its title and text from push_title and push_content.
        assertEquals("Weekly", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("tonight", n.extras.getString(Notification.EXTRA_TEXT));
        // No banner is shown while the app is in the background.
        assertEquals(null, toast("Weekly"));
        RuntimeContext.sIsForeground = true;
    }

    private static MessageToastView toast(String title) {
        // Delegates to the shared lookup in MessageToastViewTest.
        return MessageToastViewTest.toast(activity, title);
    }
}
