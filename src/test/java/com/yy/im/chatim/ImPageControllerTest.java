package com.yy.im.chatim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.chatim.ui.MsgWindow;
import com.yy.im.friend.ScreenText;
import com.yy.im.model.ChatSession;
import com.yy.im.module.room.holder.ChatTxtHolder;

import ikxd.msg.MsgItem;
import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The 1:1 chat as Alice with Bob: opening it from the Messages tab, sending text from its input bar, the row menu. */
@RunWith(RobolectricTestRunner.class)
public class ImPageControllerTest {
    private static final String SESSION = "s_10001_10002";

    /** Opens the chat with uid as a session-list tap does: IM_ROOM_SHOW with the launch bundle. */
    public static AbstractWindow openChat(MainActivity activity, long uid) {
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", uid);
        bundle.putInt("im_page_source", 1);
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessageSync(msg);
        AbstractWindow window = activity.getEnvironment().getWindowManager().getCurrentWindow();
        assertTrue(window instanceof MsgWindow);
        return window;
    }

    @Test
    public void openChatShowsStoredMessagesAndSendsText() {
        // Bob's text waits on the server; Alice, back on the Messages tab, pulls it.
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.store(10002, 10001, new SendMsgReq.Builder().msg_type(1).msg_innertype(1L).session_id(SESSION)
                .msg("{\"txt\":{\"txt\":\"hi Alice\"}}").seq("1").build(), System.currentTimeMillis());
        IChatSessionController tab = (IChatSessionController) MsgDispatcher.getInstance()
                .sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER);
        tab.onChatSessionChanged(true);
        AppHarness.await(() -> state.unacked(10001).isEmpty());

        // Alice taps Bob's row in the Messages tab.
        ListView sessions = listIn(tab.getChatSessionPage());
        AppHarness.await(() -> rowOf(sessions, 10002) >= 0);
        sessions.performItemClick(null, rowOf(sessions, 10002), 0);
        AbstractWindow window = activity.getEnvironment().getWindowManager().getCurrentWindow();
        assertTrue(window instanceof MsgWindow);
        TextView title = window.findViewById(R.id.tv_right_name);
        AppHarness.await(() -> "Bob".equals(title.getText().toString()));
        RecyclerView list = window.findViewById(R.id.rv_chat);
        assertEquals("hi Alice", textAt(list, 0, false));
        // The window keeps its last press, also after the framework reuses the event object.
        MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0);
        window.dispatchTouchEvent(press);
        press.setLocation(0, 0);
        assertEquals(30f, ((MsgWindow) window).getTouchEvent().getX(), 0f);

        // Bob writes while the chat is open: his row comes at the end.
        int before = list.getAdapter().getItemCount();
        state.store(10002, 10001, new SendMsgReq.Builder().msg_type(1).msg_innertype(1L).session_id(SESSION)
                .msg("{\"txt\":{\"txt\":\"are you there?\"}}").seq("2").build(), System.currentTimeMillis());
        ServiceManagerProxy.getService(ImService.class).getReceiveMsg().pullMsg(0);
        AppHarness.await(() -> list.getAdapter().getItemCount() > before);
        assertEquals("are you there?", textAt(list, list.getAdapter().getItemCount() - 1, false));

        // Type and press send; the row shows at the end, is stored with the server's seq, and Bob gets it.
        EditText input = window.findViewById(R.id.et_input);
        View send = window.findViewById(R.id.iv_send);
        String longest = "hello Bob " + "b".repeat(990);
        input.setText(longest);
        send.performClick();
        AppHarness.await(() -> state.unacked(10002).size() == 1);
        MsgItem got = state.unacked(10002).get(0);
        assertEquals(10001L, (long) got.from_uid);
        assertEquals(SESSION, got.session_id);
        assertTrue(got.msg, got.msg.contains(longest));
        assertEquals(longest, textAt(list, list.getAdapter().getItemCount() - 1, true));
        assertEquals("", input.getText().toString());
        // Empty: the send button is off, and a send of nothing sends nothing.
        assertFalse(send.isEnabled());
        send.performClick();
        List<ImMessageDBBean> stored = new ArrayList<>();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(stored::addAll);
        AppHarness.await(() -> stored.stream().anyMatch(r -> r.isSendByMe() && longest.equals(r.getContent())
                && String.valueOf(r.getMsgId()).equals(got.seq)));

        // 1000 characters went; over 1000: nothing is sent and the text stays for the user to shorten.
        String tooLong = "a".repeat(1001);
        input.setText(tooLong);
        send.performClick();
        AppHarness.advance(2);
        assertEquals(3, state.session(SESSION).size());
        assertEquals(tooLong, input.getText().toString());
        assertEquals(activity.getString(R.string.chat_text_too_long_tips, 1000), ShadowToast.getTextOfLatestToast());

        // Long-press Bob's row, pick delete; it leaves the list and the store.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_txt_msg).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHarness.await(() -> !ScreenText.of(activity).contains("hi Alice"));
        stored.clear();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(stored::addAll);
        AppHarness.await(() -> !stored.isEmpty());
        assertTrue(stored.stream().noneMatch(r -> "hi Alice".equals(r.getContent())));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int rowOf(ListView sessions, long uid) {
        for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
            if (sessions.getAdapter().getItem(i) instanceof ChatSession && ((ChatSession) sessions.getAdapter().getItem(i)).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the row at position, once laid out; it must be a text holder of the given side. */
    private static String textAt(RecyclerView list, int position, boolean sent) {
        AppHarness.await(() -> list.findViewHolderForAdapterPosition(position) instanceof ChatTxtHolder);
        ChatTxtHolder holder = (ChatTxtHolder) list.findViewHolderForAdapterPosition(position);
        assertEquals(sent, list.getAdapter().getItemViewType(position) == 1);
        return ((TextView) holder.itemView.findViewById(R.id.tv_txt_msg)).getText().toString();
    }
}
