/*
 * Checks the add-friend link in a chat. The harness server stores an add-friend guide message from
 * 10003 to 10001, and the chat session controller is told the session changed so the message is
 * pulled. The chat with 10003 is then opened by an IM_ROOM_SHOW message carrying target_uid.
 * Clicking the first clickable span in the rendered text must make 10001 follow 10003 and turn the
 * link text into Added.
 */
package com.yy.im.guide;

import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.IChatSessionController;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.server.ServerState;
import com.yy.im.friend.ScreenText;

import ikxd.msg.SendMsgReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "add friend" link in a chat message. */
@RunWith(RobolectricTestRunner.class)
public class FriendGuidePresenterTest {
    @Test
    public void addFriendLinkFollowsTheSenderAndTurnsToAdded() {
        // Carol, whom Alice does not follow, sends her an add-friend guide.
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.store(10003, 10001, new SendMsgReq.Builder().msg_type(1).msg_innertype(34L).session_id("s_10001_10003")
                .msg("{\"txt\":{\"txt\":\"Be my friend\"}}").seq("1").build(), System.currentTimeMillis());
        ((IChatSessionController) MsgDispatcher.getInstance()
                .sendMessageSync(ImBaseMsgDef.GET_CHAT_SESSION_PAGE_CONTROLLER)).onChatSessionChanged(true);
        // An empty unacked list for 10001 shows the stored message has been delivered before the
        // chat is opened.
        AppHarness.await(() -> state.unacked(10001).isEmpty());
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", 10003);
        msg.setData(bundle);
        MsgDispatcher.getInstance().sendMessageSync(msg);

        // The expected string is the whole rendered text with the image placeholder, so the match
        // fails if any part of the guide text changes.
        AppHarness.await(() -> ScreenText.find(activity, "Be my friend [image] Add friend") != null);
        TextView guide = ScreenText.find(activity, "Be my friend [image] Add friend");
        Spanned text = (Spanned) guide.getText();
        // The link is the first ClickableSpan over the whole text; its onClick is called directly,
        // with the TextView passed as the widget.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(guide);
        AppHarness.await(() -> state.follows(10001, 10003));
        AppHarness.await(() -> ScreenText.find(activity, "Be my friend Added") != null);
    }
}
