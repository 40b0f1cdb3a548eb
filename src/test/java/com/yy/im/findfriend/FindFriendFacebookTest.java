package com.yy.im.findfriend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.server.ServerState;
import com.yy.im.friend.ScreenText;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Connecting Facebook from the "play with friends" page: the bind, its error toast, the friends upload. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendFacebookTest {
    @Test
    public void connectingFacebookBindsTheAccountAndListsTheFacebookFriends() {
        // Alice's Facebook app is signed in; Carol is her Facebook friend and has it bound, but is no app friend.
        ThirdPartyPlatformHelper.getInstance().signIn(5, "fb_alice", List.of("fb_carol"));
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.user(10003).facebookId = "fb_carol";
        MsgDispatcher.getInstance().sendMessageSync(ImBaseMsgDef.OPEN_PLAY_WITH_FRIENDS);
        AppHarness.await(() -> ScreenText.find(activity, "Facebook") != null);

        // Without a phone number the server refuses the bind.
        ScreenText.find(activity, "Facebook").performClick();
        AppHarness.await(() -> "Log in with your phone number to connect Facebook".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(state.user(10001).facebookId);

        state.user(10001).phone = "5550001";
        ScreenText.find(activity, "Facebook").performClick();
        AppHarness.await(() -> "fb_alice".equals(state.user(10001).facebookId));
        AppHarness.await(() -> "Connected".equals(ShadowToast.getTextOfLatestToast()));
        // The friends upload is answered (on a loaded machine only after a while), then the list reloads.
        CheckStatus fb = ((PlatformPermissionModuleData) KvoModuleManager.getModuleData(PlatformPermissionModule.class)).facebookState;
        AppHarness.await(() -> fb.hasUpload);
        AppHarness.advance(4);
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));
        assertNull(ScreenText.find(activity, "Facebook"));
        assertTrue(state.social.inFbFriends(10001, "fb_carol"));
    }
}
