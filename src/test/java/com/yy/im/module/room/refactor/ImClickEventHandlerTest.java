/*
 * Drives Alice's app (uid 10001) through taps on chat rows and checks what each tap produces. The
 * rows come from her chat with Bob (10002) and her chat with the payment account. The outcomes
 * checked are a browser intent, a long-press menu that leaves her unseated, a room seat recorded
 * by the server, the post page with its like count, a reused row's play icon, the recharge page,
 * and a customer-service chat prefilled with the copied order summary. The single test sets the
 * activity and state fields first, and the helpers read them, so receive and current only work
 * after that. receive stores each message on the server and waits until the app has pulled and
 * acked it; row scrolls a position into view and waits for its holder.
 */
package com.yy.im.module.room.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ImPageControllerTest;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Alice taps the rows of Bob's share, room invites and post, and of her payments. */
@RunWith(RobolectricTestRunner.class)
public class ImClickEventHandlerTest {
    /**
     * The uid that recharge receipts come from; it is both the peer of the second chat and part of
     * the session id of the stored cancelled payment.
     */
    private static final long PAYMENT = 11;
    private MainActivity activity;
    private ServerState state;

    @Test
    public void rowTapsOpenTheLinkTheRoomThePostRechargeAndFeedback() {
        // Must run before any receive, since receive uses state and the app's ImService.
        activity = AppHarness.start(10001);
        state = AppHarness.server().state();
        // The test later indexes rows by this order of arrival: 0 the share card, 1 the channel
        // invite, 2 the red-packet invite, 3 the post with posttype 1, 4 the post with posttype 3.
        receive(10002, MsgInnerType.kMsginnerShareSmallCard,
                "{\"share\": {\"title\": \"Trip\", \"content\": \"Our trip\", \"jump_url\": \"https://example.com/trip\"}}");
        receive(10002, MsgInnerType.kMsgInnerChannelInvite,
                "{\"channel\": {\"roomid\": \"c_10002\", \"room_title\": \"Bob's room\", \"text\": \"Join me\"}}");
        receive(10002, MsgInnerType.kMsgInnerRoomRedPacket,
                "{\"vchat\": {\"roomid\": \"c_10002\", \"room_title\": \"Bob's room\", \"packet_id\": \"rp1\"}}");
        // The post is a JSON string nested inside the "post" field, hence the double escaping; the
        // text part is left empty.
        receive(10002, MsgInnerType.kMsgInnerTxt, "{\"txt\": {\"txt\": \"\"}, \"post\": \"{\\\"postid\\\": \\\"p_10002_1\\\","
                + " \\\"posttype\\\": 1, \\\"content\\\": \\\"Sunset at the beach\\\"}\"}");
        receive(10002, MsgInnerType.kMsgInnerTxt, "{\"txt\": {\"txt\": \"\"}, \"post\": \"{\\\"postid\\\": \\\"p_10002_2\\\","
                + " \\\"posttype\\\": 3, \\\"content\\\": \\\"Waves\\\"}\"}");
        AbstractWindow chat = ImPageControllerTest.openChat(activity, 10002);
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // All five must be in the adapter before any row is looked up by position.
        AppHarness.await(() -> list.getAdapter().getItemCount() >= 5);

        // The shared link opens in the browser.
        row(list, 0).performClick();
        // Pops the intent Robolectric recorded for the tap; it is null if nothing was started.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/trip", browse.getAction() + " " + browse.getDataString());

        // A long press on the red-packet invite opens the menu and does not enter the room.
        View packet = row(list, 2).findViewById(R.id.ll_bg_img);
        // DOWN, then one second of idle main looper, then UP: the idle lets the long-press timeout
        // fire, and without it the gesture would be a plain tap.
        touch(packet, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(packet, MotionEvent.ACTION_UP);
        AppHarness.advance(2);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A null seat shows that the long press did not go on to enter the room.
        assertNull(state.services.seat(10001));
        // Dismissed so the following taps reach the chat instead of the dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A tap on the channel invite enters Bob's room.
        row(list, 1).findViewById(R.id.content).performClick();
        AppHarness.await(() -> "c_10002".equals(state.services.seat(10001)));

        // Like the post from its card, then open it: the post page shows it with the like counted.
        View post = row(list, 3);
        // The like comes before opening, so the page must load a count of 1 rather than 0.
        post.findViewById(R.id.iv_like).performClick();
        post.findViewById(R.id.container).performClick();
        AppHarness.await(() -> "PostDetail".equals(current().getName()));
        AbstractWindow page = current();
        TextView likes = page.findViewById(R.id.tv_post_likes);
        // Awaited because the count is filled in after the page opens; the expected text is
        // exactly "1 likes".
        AppHarness.await(() -> "1 likes".equals(likes.getText().toString()));
        assertEquals("Sunset at the beach", ((TextView) page.findViewById(R.id.tv_post_content)).getText().toString());
        // A shared post's card opens the same page.
        activity.onBackPressed();
        // Taken before the share arrives so the new row's position is known, e.g. 5 when the list
        // held five rows.
        int rows = list.getAdapter().getItemCount();
        receive(10002, MsgInnerType.kMsgInnerBbsShare, "{\"share\": {\"id\": \"p_10002_1\", \"source\": 6,"
                + " \"title\": \"Sunset\", \"jump_url\": \"hago://bbs/post?postId=p_10002_1\"}}");
        AppHarness.await(() -> list.getAdapter().getItemCount() > rows);
        row(list, rows).performClick();
        // current() != page rules out the earlier PostDetail window and requires a newly opened
        // one.
        AppHarness.await(() -> current() != page && "PostDetail".equals(current().getName()));
        // The video post's row, rebound to the plain post as the list reuses rows, drops its play icon.
        RecyclerView.ViewHolder video = list.getChildViewHolder(row(list, 4));
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.iv_video_play).getVisibility());
        list.getAdapter().bindViewHolder(video, 3);
        assertEquals(View.GONE, video.itemView.findViewById(R.id.iv_video_play).getVisibility());

        // Feedback on a recharge receipt: the order's summary is copied and typed into the chat with customer service.
        receive(PAYMENT, MsgInnerType.kMsgInnerRecharge, "{\"recharge\": {\"order_id\": \"ord-7\", \"status\": 3,"
                + " \"amount\": 1.99, \"currency_amount\": 100, \"pay_channel\": \"gp\"}}");
        // A payment the user cancelled, as the wallet keeps it: "pay again" opens the recharge page, whose store answers unpaid.
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).put(MessageBuilder.newInstance()
                .uid(PAYMENT).toUserId(10001).sessionId(Utils.getSessionId(PAYMENT, 10001)).msgType(26).contentType(1)
                .orderState(10).rechargeOrderId("ord-6").sendTime(System.currentTimeMillis() - 60_000).builder());
        // This chat holds the stored cancelled payment, sent 60 s earlier, and the received
        // receipt, so at least two rows; the test takes row 0 as the cancelled one and row 1 as
        // the receipt.
        AbstractWindow receiptChat = ImPageControllerTest.openChat(activity, PAYMENT);
        RecyclerView receipts = receiptChat.findViewById(R.id.rv_chat);
        AppHarness.await(() -> receipts.getAdapter().getItemCount() >= 2);
        row(receipts, 0).findViewById(R.id.tv_pay_again).performClick();
        AppHarness.await(() -> "Recharge".equals(current().getName()));
        find(current(), Button.class).performClick();
        // The recharge page's first Button is tapped, and the store's unpaid answer surfaces as
        // this toast.
        assertEquals(activity.getString(R.string.recharge_unpaid), ShadowToast.getTextOfLatestToast());
        // Back to the receipt chat before its second row is tapped.
        activity.onBackPressed();
        row(receipts, 1).findViewById(R.id.tv_feedback).performClick();
        // Any window other than the receipt chat counts as the customer-service chat.
        AppHarness.await(() -> current() != receiptChat);
        AbstractWindow service = current();
        String summary = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        // The summary is passed as the message so a failure prints what was copied.
        assertTrue(summary, summary.contains("ord-7"));
        EditText input = service.findViewById(R.id.et_input);
        assertNotNull(input);
        // The input must hold exactly the clipboard text.
        assertEquals(summary, input.getText().toString());
    }

    private AbstractWindow current() {
        return activity.getEnvironment().getWindowManager().getCurrentWindow();
    }

    /** The server holds a message from the uid for Alice; her app pulls it. */
    private void receive(long from, MsgInnerType type, String msg) {
        // Stored with the pair's session id, the user message type and the current time as the
        // send time.
        state.store(from, 10001, new SendMsgReq.Builder().session_id(Utils.getSessionId(from, 10001))
                .msg_type(MsgType.kMsgTypeUser.getValue()).msg_innertype((long) type.getValue()).msg(msg).build(),
                System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        // An empty unacked list for Alice means her app has acked the pull, so the message is in
        // the app when this returns.
        AppHarness.await(() -> state.unacked(10001).isEmpty());
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder only exists once the scroll has been laid out, hence the wait.
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A depth-first search in child order that returns the first view of the kind, including the
     * root itself, and null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (1, 1) inside the view, stamped with the current uptime and
        // dispatched straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
