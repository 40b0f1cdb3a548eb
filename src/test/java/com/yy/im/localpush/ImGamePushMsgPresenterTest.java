/*
 * Checks the come-back game push. It sets the AB value B, a content list, and an ImGameRecordData
 * file recording a last play two days ago for two games. Starting the app must then produce a
 * GamePushChatSession whose content is the configured text and whose reserve1 is the game with the
 * higher play count. The record file is shared state: written before start, then read back to see
 * the pushed game marked and a row deleted through its long-press menu counted in ignoreMsgCount.
 */
package com.yy.im.localpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.im.friend.ScreenText;
import com.yy.im.model.GamePushChatSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImGamePushMsgPresenterTest {
    @Test
    public void gamesPlayedTwoDaysAgoBringAComeBackGamePushRowForTheMostPlayedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit()
                .putString("ab_test_hago_android_game_within2day_1029", "B")
                .putString("unify_config_im_game_content_list", "{\"contentList\": [\"Come back and play!\"]}")
                .commit();
        // 2 × 86,400,000 ms is two days, the moment stored as lastPlayGameTime.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L;
        String record = "{\"lastPlayGameTime\": " + twoDaysAgo + ", \"mGameList\": ["
                + "{\"gameId\": \"ludo\", \"playCount\": 2}, {\"gameId\": \"chess\", \"playCount\": 5}]}";
        // Written before AppHarness.start so the file exists when the app loads its game record.
        Files.write(new File(app.getFilesDir(), "ImGameRecordData").toPath(), record.getBytes(StandardCharsets.UTF_8));
        MainActivity activity = AppHarness.start(10001);

        List<Object> rows = new ArrayList<>();
        AppHarness.await(() -> {
            rows.clear();
            ((ImModule) KvoModuleManager.getModule(ImModule.class))
                    .getMatchSessions(s -> s instanceof GamePushChatSession, rows::addAll);
            return !rows.isEmpty();
        });
        ImMessageDBBean msg = ((GamePushChatSession) rows.get(0)).getLastMessage();
        assertEquals("Come back and play!", msg.getContent());
        // chess has playCount 5 against ludo's 2, so chess is the pushed game.
        assertEquals("chess", msg.getReserve1());
        // The pushed game is marked in the stored record, so it is not pushed again.
        AppHarness.await(() -> read(app).contains("\"gameId\":\"chess\",\"playCount\":5,\"isNotify\":true"));

        // Alice deletes the row from its long-press menu: that counts towards the limit that stops the push.
        View row = ScreenText.find(activity, "Come back and play!");
        // Climbs from the text to the view directly under the ListView, the item view that
        // getPositionForView expects.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // The long-press listener is called directly with the row's position, passing 0 as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // Delete is looked up in the latest dialog, the menu the long press opened.
        ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
        AppHarness.await(() -> read(app).contains("\"ignoreMsgCount\":1"));
    }

    /**
     * Reads the whole record file as UTF-8 and wraps an IOException in an AssertionError, so
     * callers such as the await lambdas need no throws clause.
     */
    private static String read(Context app) {
        try {
            return new String(Files.readAllBytes(new File(app.getFilesDir(), "ImGameRecordData").toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
