/*
 * Tests the Messages tab as Alice through the ListView that the controller's page draws. The
 * activity and controller are started once and shared by every test here, so rows delivered in one
 * test may still be listed in the next. For that reason rows are looked up by name or session
 * class rather than by fixed positions. Messages reach Alice in one of two ways: stored on the
 * local server and pulled when onChatSessionChanged(true) is called, or pushed by deliver, which
 * calls the server handler's private static deliver by reflection. The view helpers search the
 * tree depth-first and render rows afresh through the adapter.
 */
package com.yy.im.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.server.LocalServer;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.friend.FanFollowWindow;
import com.yy.im.friend.ScreenText;
import com.yy.im.model.ChannelNoticeEntranceSession;
import com.yy.im.model.ChatSession;
import com.yy.im.model.NewAddRequestSession;
import com.yy.im.model.StrangerEntranceSession;
import com.yy.im.ui.widget.SessionListLayout;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The Messages tab as Alice (10001) sees it. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionControllerTest {
    private static final long ALICE = 10001, BOB = 10002, CAROL = 10003, DAVE = 10009;
    /**
     * Static because JUnit creates a new test-class instance for each test method; instance fields
     * would be reset and the app would start again for every test.
     */
    private static MainActivity activity;
    private static ChatSessionController controller;

    @Before
    public void startOnce() {
        // Only the first test to run starts the app and fetches the controller; later tests reuse
        // both.
        if (activity == null) {
            activity = AppHarness.start(ALICE);
            controller = (ChatSessionController) MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER);
        }
    }

    @Test
    public void openingTheTabShowsThePageInTheHomeWindowAndPullsOfflineMessages() {
        View page = controller.getChatSessionPage();
        AbstractWindow home = activity.getEnvironment().getWindowManager().getCurrentWindow();
        View v = page;
        // Climbs parents until it reaches the home window or runs out of View parents. A non-null
        // result means the page sits somewhere inside the home window.
        while (v != null && v != home) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("page not in the home window", v);
        assertEquals(View.GONE, page.findViewById(R.id.chat_status_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.chat_ll_content).getVisibility());

        // The message is stored on the server only between the false and true calls, so Carol's
        // row can come only from what the controller pulls when switched back on.
        controller.onChatSessionChanged(false);
        server().state().store(CAROL, ALICE, text(CAROL, "while you were away"), System.currentTimeMillis());
        controller.onChatSessionChanged(true);
        AppHarness.await(() -> row("Carol") != null);
        assertEquals("while you were away", ((TextView) row("Carol").findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void receivedMessagesBecomeRowsAndEntrances() throws Exception {
        deliver(BOB, text(BOB, "hi alice"));
        AppHarness.await(() -> row("Bob") != null && "hi alice".equals(((TextView) row("Bob").findViewById(R.id.tv_content)).getText().toString()));
        // The badge shows "1" for the single text just delivered from Bob.
        assertEquals("1", ((TextView) row("Bob").findViewById(R.id.tv_unread_counts)).getText().toString());
        // a notice card (friends joined) shows its text, not its stored JSON
        deliver(BOB, new SendMsgReq.Builder().msg_type(MsgType.kMsgTypeUser.getValue())
                .msg_innertype((long) MsgInnerType.kMsgInnerFriendsJoinHago.getValue()).session_id(Utils.getSessionId(BOB, ALICE))
                .msg("{\"friends\":[{\"uid\":10003,\"nick\":\"Carol\"}]}").push_content("Carol joined").build());
        // The notice uses the same Bob–Alice session id, so it updates Bob's existing row, whose
        // preview must become the push text, not the JSON body.
        AppHarness.await(() -> "Carol joined".equals(((TextView) row("Bob").findViewById(R.id.tv_content)).getText().toString()));

        // no follow either way: folded under the stranger entrance
        server().state().addUser(new ServerState.User(DAVE, "Dave", "", 1, 0, 0));
        // Dave was just added with no follow either way, so his message is expected to fold into
        // the stranger entrance.
        deliver(DAVE, text(DAVE, "hello stranger"));
        AppHarness.await(() -> position(StrangerEntranceSession.class) >= 0);
        // row() looks only at ChatSession items by their drawn name, so a null here means Dave has
        // no row of his own at the top level.
        assertEquals(null, row("Dave"));
        // the entrance's dot shows for the stranger's unread message
        AppHarness.await(() -> list().getAdapter().getView(position(StrangerEntranceSession.class), null, list())
                .findViewById(R.id.tv_unread_counts).getVisibility() == View.VISIBLE);
        // The friend-request entrance is expected to be in the list whether or not any request has
        // arrived in this test.
        assertTrue("no friend-request entrance", position(NewAddRequestSession.class) >= 0);
    }

    @Test
    public void longPressDeletesARowAndTapsOpenTheEntrancePages() throws Exception {
        deliver(BOB, text(BOB, "delete me"));
        AppHarness.await(() -> row("Bob") != null);
        ListView list = list();
        int pos = rowAt("Bob");
        // Calls the long-click listener directly with a null view; the position is passed as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        // Searches the dialog's decor view for a TextView whose text is "Delete" and clicks it.
        button((ViewGroup) menu.getWindow().getDecorView(), "Delete").performClick();
        AppHarness.await(() -> row("Bob") == null);

        WindowManager windows = activity.getEnvironment().getWindowManager();
        // The entrance position is read again after the delete, because removing Bob's row may
        // have shifted the positions.
        int entrance = position(NewAddRequestSession.class);
        list.performItemClick(null, entrance, entrance);
        AppHarness.await(() -> windows.getCurrentWindow() instanceof FanFollowWindow);
        // Back returns to the home window so the list is on screen again for the channel-notice
        // step.
        activity.onBackPressed();

        // a channel notice comes; its entrance opens the channel notices' page with it
        deliver(CAROL, text(CAROL, "").newBuilder().msg_innertype((long) MsgInnerType.kMsgInnerChannelNotify.getValue())
                .msg("{\"channel_notice\":{\"txt\":\"party at eight\",\"count\":1}}").build());
        AppHarness.await(() -> position(ChannelNoticeEntranceSession.class) >= 0);
        int notices = position(ChannelNoticeEntranceSession.class);
        list.performItemClick(null, notices, notices);
        // The channel page is recognised by its window name, and the wait also requires the notice
        // text on screen.
        AppHarness.await(() -> "ChannelNotices".equals(windows.getCurrentWindow().getName())
                && ScreenText.of(activity).contains("party at eight"));
    }

    private static LocalServer server() {
        return AppHarness.server();
    }

    /** A text message from the sender to Alice, in the form the app's own text sending writes. */
    private static SendMsgReq text(long from, String text) {
        // The text is put into the JSON as is, so it must not contain a quote or backslash. The
        // empty text used for the channel notice is harmless because its body is replaced through
        // newBuilder before delivery.
        return new SendMsgReq.Builder().msg_type(MsgType.kMsgTypeUser.getValue())
                .msg_innertype((long) MsgInnerType.kMsgInnerTxt.getValue()).session_id(Utils.getSessionId(from, ALICE))
                .msg("{\"txt\":{\"txt\":\"" + text + "\"}}").push_content(text).build();
    }

    /** The server stores the message and pushes it to Alice, as when the sender sends it. */
    private static void deliver(long from, SendMsgReq message) throws Exception {
        // Looked up by name, and the parameter types must match exactly: server, sender uid,
        // receiver uid and the request.
        Method deliver = Class.forName("com.yy.hiyo.server.ImHandler")
                .getDeclaredMethod("deliver", LocalServer.class, long.class, long.class, SendMsgReq.class);
        // Needed because the handler method is not public.
        deliver.setAccessible(true);
        // A null receiver means the method is static. Any exception it throws comes out wrapped
        // and propagates through the test's throws clause.
        deliver.invoke(null, server(), from, ALICE, message);
    }

    private static ListView list() {
        // The SessionListLayout wraps the ListView; getRefreshableView returns the inner list
        // whose adapter holds the sessions.
        return find((ViewGroup) controller.getChatSessionPage(), SessionListLayout.class).getRefreshableView();
    }

    private static int position(Class<?> sessionType) {
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // isInstance also matches subclasses, and the first match in list order wins; -1 if
            // there is none.
            if (sessionType.isInstance(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the row that shows this name, as the list draws it; -1 if none. */
    private static int rowAt(String name) {
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ChatSession) {
                // Each row is rendered anew with a null convertView. The name read is what the
                // adapter draws now, not a recycled on-screen view.
                TextView tv = adapter.getView(i, null, list).findViewById(R.id.tv_name);
                // The tv != null check skips ChatSession layouts that have no name field instead
                // of failing.
                if (tv != null && name.contentEquals(tv.getText())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static View row(String name) {
        int i = rowAt(name);
        // The returned view is a fresh render, so checks on it reflect the adapter's data at the
        // moment of the call.
        return i < 0 ? null : list().getAdapter().getView(i, null, list());
    }

    private static TextView button(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            // Searches the child's subtree and, on a hit, searches it again to return the match;
            // the result is the first match depth-first in child order.
            if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) {
                return button((ViewGroup) child, text);
            }
        }
        return null;
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            // Same depth-first search as button, but matching by view class; a direct child of the
            // right type is taken before anything inside it.
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }
}
