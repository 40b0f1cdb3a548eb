/*
 * Seeds Alice's message box before the app starts: two rows in the session with uid 10, one
 * missing its title and one missing its content, plus an ordinary chat row from Bob. The account
 * is set first and rows are written through a separate DBServiceImpl. After AppHarness.start, the
 * test reads all rows through the running IDBService and expects only Bob's to remain. ImModule
 * must still list Bob's chat session and no session for the official one.
 */
package com.yy.im.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.service.DBServiceImpl;
import com.yy.im.model.ChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The one-time cleanup of broken official messages that an older version stored. */
@RunWith(RobolectricTestRunner.class)
public class OfficialMessageCleanupTest {
    private static final long ALICE = 10001, BOB = 10002;

    @Test
    public void firstTabShowDeletesBrokenOfficialRowsAndTheirEmptySession() {
        // what the app stored for Alice in an earlier run: official rows without title or content, Bob's chat
        String official = Utils.getSessionId(ALICE, 10);
        // The account must be set before the box is opened, because boxForCurUser picks the box of
        // the current user.
        AccountUtil.setAccount(ALICE, 1, 0, null);
        MyBox<ImMessageDBBean> old = new DBServiceImpl(RuntimeEnvironment.getApplication()).boxForCurUser(ImMessageDBBean.class);
        // Each official row lacks one of title or content; the content doubles as the stored text
        // through the helper.
        old.put(row(official, 10, 8, "", "Your reward"));
        old.put(row(official, 10, 10, "Weekly report", ""));
        // An ordinary chat row, with message type 0 and a null title, that the cleanup must leave
        // alone.
        old.put(row(Utils.getSessionId(ALICE, BOB), BOB, 0, null, "hi alice"));

        AppHarness.start(ALICE);
        List<ImMessageDBBean> stored = new ArrayList<>();
        ServiceManagerProxy.getService(IDBService.class).boxForCurUser(ImMessageDBBean.class).getAll(stored::addAll);
        // getAll answers through its callback, so the wait ends at the first non-empty answer and
        // the asserts check that single read.
        AppHarness.await(() -> !stored.isEmpty());
        assertEquals(1, stored.size());
        assertEquals("hi alice", stored.get(0).getContent());
        List<Object> sessions = new ArrayList<>();
        ((ImModule) KvoModuleManager.getModule(ImModule.class)).getMatchSessions(s -> true, sessions::addAll);
        // The filter accepts every session, so each one found is cast to ChatSession; any other
        // session type would make the cast throw.
        assertTrue(sessions.stream().anyMatch(s -> ((ChatSession) s).getSessionId().equals(Utils.getSessionId(ALICE, BOB))));
        assertTrue(sessions.stream().noneMatch(s -> ((ChatSession) s).getSessionId().equals(official)));
    }

    private static ImMessageDBBean row(String session, long from, int type, String title, String content) {
        ImMessageDBBean row = new ImMessageDBBean();
        row.setSessionId(session);
        row.setUid(from);
        row.setToUserId(ALICE);
        row.setMsgType(type);
        row.setReportTitle(title);
        row.setReportContent(content);
        // The content is also written as the report content, so a row with empty report content
        // also has empty text.
        row.setContent(content);
        row.setSendTime(System.currentTimeMillis());
        return row;
    }
}
