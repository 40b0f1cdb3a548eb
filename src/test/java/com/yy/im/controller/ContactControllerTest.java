/*
 * Gives Carol (10003) and Bob (10002) phone numbers on the server and uploads one address-book
 * entry for Alice. The entry is written with a plus and spaces, while Carol's stored number has
 * digits only. Opening the contact-friends detail page must then show Carol and not Bob, so the
 * server's match has to ignore that formatting.
 */
package com.yy.im.controller;

import static org.junit.Assert.assertFalse;

import android.os.Message;

import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.server.ServerState;
import com.yy.im.friend.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Alice's (10001) contact friends, as the server matches her uploaded address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactControllerTest {
    @Test
    public void contactsPageListsTheUsersWhosePhoneIsInTheAddressBook() {
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.user(10003).phone = "6580000003";
        state.user(10002).phone = "6580000002";
        state.social.uploadContacts(10001, List.of("+65 8000 0003"));

        Message msg = Message.obtain();
        msg.what = ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL;
        msg.obj = 1;
        // sendMessage does not wait for the handler, so the page is checked through await.
        MsgDispatcher.getInstance().sendMessage(msg);
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));
        // Checked only after Carol is shown, so the list has loaded and Bob's absence is not just
        // an empty screen.
        assertFalse(ScreenText.of(activity).contains("Bob"));
    }
}
