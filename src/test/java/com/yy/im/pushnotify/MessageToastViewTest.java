/*
 * Shows each toast kind the IM push controller draws for user 10001 and taps each one in turn.
 * Helpers feed the messages in: send dispatches a message, receive stores a chat message on the
 * harness server and makes the app pull it, and the test also posts a few messages straight to
 * MsgDispatcher. The tap helper finds a toast by its title, clicks its action and waits until the
 * toast is detached. Each step then checks where the tap led: the current window, the user's seat
 * on the server, a game start or a browser intent. The steps share the activity and server state
 * fields and run in one fixed order, and windows opened on the way are closed with back presses.
 */
package com.yy.im.pushnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.floatnotice.FloatNoticeInfo;
import com.yy.appbase.notify.NotifyPushChannelToastInfo;
import com.yy.appbase.notify.NotifyPushToastInfo;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.bean.BaseImMsg;
import com.yy.hiyo.channel.base.bean.ChannelToastMsg;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.server.ServerState;
import com.yy.hiyo.server.ServiceData;
import com.yy.im.R;
import com.yy.im.chatim.ui.MsgWindow;
import com.yy.im.floatnotice.FloatNoticeView;
import com.yy.im.friend.FanFollowWindow;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The toast kinds that the controller shows for Alice (10001), each tapped. */
@RunWith(RobolectricTestRunner.class)
public class MessageToastViewTest {
    /**
     * Set once the app has started and read by the helpers current, tap and browsed.
     */
    private MainActivity activity;
    private ServerState state;

    @Test
    public void eachToastKindsTapLeadsWhereItSays() {
        // The preference is committed before AppHarness.start, so the flag is already in place
        // when the app starts up.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit()
                .putString("ab_test_game_official_message_toast", "B").commit();
        activity = AppHarness.start(10001);
        state = AppHarness.server().state();
        // The enter steps below use these channel ids, so the channels must exist on the server
        // before any toast asks to enter them.
        state.services.addChannel(new ServiceData.Channel("c_music", "Music", "chat", ""));
        state.services.addChannel(new ServiceData.Channel("c_games", "Games", "chat", ""));
        state.services.addChannel(new ServiceData.Channel("c_ludo", "Ludo fans", "ludo", ""));
        // The home window is kept so that the last back press can be checked against it further
        // down.
        AbstractWindow home = current();

        // A match opens the chat with the matched user, and so does a quiz sign-up.
        send(ImBaseMsgDef.OPEN_MATCH_SUCCESS_TOAST, 10002L);
        tap("Bob");
        AppHarness.await(() -> current() instanceof MsgWindow);
        assertEquals("Bob", ((TextView) current().findViewById(R.id.tv_right_name)).getText().toString());
        // Going back between steps keeps the next MsgWindow check from passing on the window
        // already open.
        activity.onBackPressed();
        Bundle quiz = new Bundle();
        quiz.putLong("uid", 10003);
        quiz.putString("text", "Carol is in the quiz");
        send(ImBaseMsgDef.QUIZ_REGISTER_SUCCESS_TOAST, quiz);
        tap("Carol");
        // The name check is part of the wait because the MsgWindow for user 10002 may still be
        // current when the wait starts.
        AppHarness.await(() -> current() instanceof MsgWindow
                && "Carol".equals(((TextView) current().findViewById(R.id.tv_right_name)).getText().toString()));
        activity.onBackPressed();

        // Room invites, a followed user's active room, channel messages and a game's guide enter their channel.
        Bundle invite = new Bundle();
        invite.putLong("fromUid", 10002);
        invite.putString("roomId", "c_10002");
        send(BaseMsgDef.VOICE_ROOM_INVITE_TOAST, invite);
        tap("Bob");
        // The seat is the server's record of the room user 10001 is in, so the wait proves the
        // enter request reached the server.
        AppHarness.await(() -> "c_10002".equals(state.services.seat(10001)));
        Bundle active = new Bundle();
        active.putLong("uid", 10003);
        active.putString("roomId", "c_music");
        active.putString("content", "Carol is singing");
        send(BaseMsgDef.MSG_SHOW_FOLLOW_MOST_ACTIVE_ROOM, active);
        tap("Carol");
        AppHarness.await(() -> "c_music".equals(state.services.seat(10001)));
        ChannelToastMsg channel = new ChannelToastMsg();
        channel.msg = new BaseImMsg();
        channel.msg.from = 10002;
        channel.charSequenceContent = "Bob: who plays?";
        // The toast carries no channel id of its own; the enter parameters built here say where
        // the tap goes.
        channel.params = EnterParam.of("c_games").build();
        // Unlike the send helper, this message is sent with arg1 set to 1.
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.SHOW_CHANNEL_TOAST_MSG, 1, 0, channel);
        tap("Bob");
        AppHarness.await(() -> "c_games".equals(state.services.seat(10001)));
        send(BaseMsgDef.OFFICIAL_GAME_TO_CHANNEL, new NotifyPushChannelToastInfo("c_ludo", "ludo", "Ludo", "Play with fans"));
        tap("Ludo");
        AppHarness.await(() -> "c_ludo".equals(state.services.seat(10001)));

        // A game ready from a deep link starts.
        List<String> started = new ArrayList<>();
        // The listener records each game start as "gid from", so the steps below can check both
        // which game started and its source, for example "ludo FROM_DEEP_LINK".
        ServiceManagerProxy.getService(IGameCenterService.class).registerGameLifecycle(new GameLifeWrapper() {
            @Override
            public void onPlayGameStart(GamePlayContext context) {
                started.add(context.getGameInfo().gid + " " + context.getFrom());
            }
        });
        send(BaseMsgDef.SHOW_DEEPLINK_GAME_TOAST, "ludo");
        tap("Ludo");
        AppHarness.await(() -> started.contains("ludo FROM_DEEP_LINK"));

        // Bob's invite to the game, now installed: accepting answers Bob and the game starts.
        receive(10002, MsgInnerType.kMsgInnerPK, "{\"payload\": {\"pkId\": \"pk9\", \"gameId\": \"ludo\", \"gameName\": \"Ludo\","
                + " \"gameTimeLimitType\": 1, \"fromUserId\": 10002, \"fromUserName\": \"Bob\", \"toUserId\": 10001}}");
        tap("Bob");
        // Only the gid is checked for this second start; its source part is not asserted.
        AppHarness.await(() -> started.size() == 2 && started.get(1).startsWith("ludo "));
        // The accept reply is the first message the server holds for 10002, and its inner type
        // must be the accept-PK type.
        assertEquals((long) MsgInnerType.kMsgInnerAcceptPk.getValue(), (long) state.unacked(10002).get(0).msg_innertype);

        // A post notice opens the post.
        Bundle post = new Bundle();
        post.putString("title", "Bob");
        post.putString("content", "Bob commented on your post");
        post.putLong("uid", 10002);
        post.putString("postid", "p_10002_1");
        send(BaseMsgDef.MSG_BBS_TYPE, post);
        tap("Bob");
        // The post page is matched by window name.
        AppHarness.await(() -> "PostDetail".equals(current().getName()));
        activity.onBackPressed();

        // Certification opens its web page; a platform friend and a game's official message follow their links.
        Bundle cert = new Bundle();
        cert.putString("title", "Verified");
        cert.putString("url", "https://example.com/cert");
        send(ImBaseMsgDef.MSG_HAGO_CERTIFICATION, cert);
        tap("Verified");
        // No wait is needed: browsed reads the next intent the activity started and fails unless
        // it is an ACTION_VIEW.
        assertEquals("https://example.com/cert", browsed());
        Bundle friend = new Bundle();
        friend.putString("title", "Dave joined");
        friend.putString("url", "hago://friend/list");
        send(ImBaseMsgDef.MSG_PLAT_FRIEND, friend);
        tap("Dave joined");
        AppHarness.await(() -> current() instanceof FanFollowWindow);
        activity.onBackPressed();
        // The sender uid 10 and the official-account inner type make this an official message, and
        // the toast title comes from the JSON nested inside the escaped payload string.
        receive(10, MsgInnerType.kMsgInnerOfficialAccount, "{\"info\": {\"said\": \"ludo\", \"sa_type\": 3, \"msgs\": [{\"text\":"
                + " \"New board\", \"jump_url\": \"https://example.com/ludo\", \"payload\": \"{\\\"title\\\": \\\"Ludo news\\\"}\"}]}}");
        tap("Ludo news");
        assertEquals("https://example.com/ludo", browsed());

        // Interest labels: the chooser opens.
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.SHOW_INTEREST_LABEL_NOTIFY_TOAST);
        tap(activity.getString(R.string.toast_interest_label_title));
        AppHarness.await(() -> "InterestLabel".equals(current().getName()));
        activity.onBackPressed();
        // Each window opened above was closed with a back press, so home must be current again
        // here.
        assertEquals(home, current());

        // A push whose link is on its text follows it.
        NotifyPushToastInfo push = new NotifyPushToastInfo();
        push.setPushTittle("Weekend");
        push.setJumpType(10000);
        push.setJumpUri("https://example.com/weekend");
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.MSG_SHOW_NOTIFY_TOAST;
        msg.getData().putSerializable("base_toast_info_type", push);
        MsgDispatcher.getInstance().sendMessage(msg);
        AppHarness.await(() -> toast(activity, "Weekend") != null);
        // This toast is tapped on its content layout, not on its action button, because its link
        // is on the text.
        toast(activity, "Weekend").findViewById(R.id.content_layout).performClick();
        assertEquals("https://example.com/weekend", browsed());

        // A float notice shows, takes updates and goes when closed.
        send(ImBaseMsgDef.MSG_SHOW_FLOAT_NOTICE, new FloatNoticeInfo("n1", "Server maintenance at 2", null, null));
        // The float notice is found by searching the whole decor view, since it is not a
        // MessageToastView.
        AppHarness.await(() -> find(activity.getWindow().getDecorView(), FloatNoticeView.class) != null);
        send(ImBaseMsgDef.MSG_UPDATE_FLOAT_NOTICE, new FloatNoticeInfo("n1", "Server maintenance at 3", null, null));
        // The notice is looked up once, right after the update is sent, and the wait then polls
        // the text of that same view.
        FloatNoticeView notice = find(activity.getWindow().getDecorView(), FloatNoticeView.class);
        AppHarness.await(() -> "Server maintenance at 3".equals(
                ((TextView) notice.findViewById(R.id.tv_float_notice_content)).getText().toString()));
        notice.findViewById(R.id.tv_float_notice_close).performClick();
        // The assert runs at once with no wait, so closing must detach the notice synchronously.
        assertEquals(null, find(activity.getWindow().getDecorView(), FloatNoticeView.class));
    }

    /** The server holds a message from the uid for Alice; her app pulls it. */
    private void receive(long from, MsgInnerType type, String msg) {
        // The session id comes from both uids and the message is stamped with the current time, so
        // pullMsg(0) then fetches it into the app as a normal user message.
        state.store(from, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(from, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) type.getValue()).msg(msg).build(),
                System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
    }

    private AbstractWindow current() {
        // Asks the activity's window manager for the topmost window.
        return activity.getEnvironment().getWindowManager().getCurrentWindow();
    }

    private static void send(int what, Object obj) {
        // Sends with arg1 and arg2 both 0 and the object attached.
        MsgDispatcher.getInstance().sendMessage(what, 0, 0, obj);
    }

    /** Waits for the toast titled title and taps its action; the toast goes. */
    private void tap(String title) {
        // The toast is looked up again after the wait, and its action is clicked. The final wait
        // on a null parent means the toast was removed from the screen, not only hidden.
        AppHarness.await(() -> toast(activity, title) != null);
        MessageToastView toast = toast(activity, title);
        toast.findViewById(R.id.tv_im_toast_action).performClick();
        AppHarness.await(() -> toast.getParent() == null);
    }

    private String browsed() {
        // The shadow hands out each started intent once, so each call reads the intent started
        // since the previous call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent != null && Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent.getDataString();
    }

    /** The toast on the activity's screen whose title reads title, or null. */
    public static MessageToastView toast(MainActivity activity, String title) {
        List<MessageToastView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (MessageToastView t : found) {
            if (title.equals(((TextView) t.findViewById(R.id.tv_toast_title)).getText().toString())) {
                return t;
            }
        }
        return null;
    }

    private static void collect(View view, List<MessageToastView> found) {
        // The search does not go into a MessageToastView, so toasts nested inside a toast are not
        // collected.
        if (view instanceof MessageToastView) {
            found.add((MessageToastView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> kind) {
        // The root view itself counts as a match. Otherwise the search is depth-first and returns
        // the first match, or null.
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
