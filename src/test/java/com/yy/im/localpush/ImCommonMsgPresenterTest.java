/*
 * Checks that a configured system message becomes one common-push chat session. A config with
 * three entries and the user's AB value are written to the setting_flags preferences, and the
 * register time is set one day back, all before the app starts. The test then polls the IM module
 * for CommonMsgChatSession rows and advances the harness. It checks that only entry 7 made a row,
 * with its text, title and jump URL stored as content, reserve2 and reserve1.
 */
package com.yy.im.localpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.hiyo.AppHarness;
import com.yy.im.model.CommonMsgChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImCommonMsgPresenterTest {
    @Test
    public void configuredSystemMessageBecomesACommonPushRow() {
        // Entry 7 matches abValue B and register day 2. Entry 8 wants group A, and entry 9 lists
        // register days 3 and 1, neither being 2, so only entry 7 should yield a row.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit()
                .putString("unify_config_im_common_push", "{\"contentList\": [{\"id\": 7, \"title\": \"Weekend event\","
                        + " \"text\": \"Join the party\", \"jumpUrl\": \"https://example.com/event\", \"abKey\": \"im_push_7\","
                        + " \"abValue\": \"B\", \"conditions\": [{\"registerDay\": 2, \"openAppCount\": 0}]},"
                        // not this user's AB group, and not its register day: neither is sent
                        + " {\"id\": 8, \"text\": \"x\", \"jumpUrl\": \"https://example.com/8\", \"abKey\": \"im_push_7\","
                        + " \"abValue\": \"A\", \"conditions\": [{\"registerDay\": 2}]},"
                        + " {\"id\": 9, \"text\": \"y\", \"jumpUrl\": \"https://example.com/9\", \"abKey\": \"im_push_7\","
                        + " \"abValue\": \"B\", \"conditions\": [{\"registerDay\": 3}, {\"registerDay\": 1}]}]}")
                .putString("ab_test_im_push_7", "B")
                .commit();
        // Registered yesterday: day 2.
        System.setProperty("im.registerTime", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        // Started after the preferences and the system property are written, so both are in place
        // when the app first reads them.
        AppHarness.start(10001);

        List<Object> rows = new ArrayList<>();
        // The list is cleared on each poll because getMatchSessions appends through rows::addAll.
        AppHarness.await(() -> {
            rows.clear();
            ((ImModule) KvoModuleManager.getModule(ImModule.class))
                    .getMatchSessions(s -> s instanceof CommonMsgChatSession, rows::addAll);
            return !rows.isEmpty();
        });
        // After the first row appears, the harness is advanced and the rows are fetched again, so
        // a late second push would show as a size above 1.
        AppHarness.advance(1);
        rows.clear();
        ((ImModule) KvoModuleManager.getModule(ImModule.class))
                .getMatchSessions(s -> s instanceof CommonMsgChatSession, rows::addAll);
        assertEquals(1, rows.size());
        ImMessageDBBean msg = ((CommonMsgChatSession) rows.get(0)).getLastMessage();
        assertEquals("Join the party", msg.getContent());
        assertEquals("Weekend event", msg.getReserve2());
        assertEquals("https://example.com/event", msg.getReserve1());
    }
}
