package com.yy.im.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.friend.ScreenText;
import com.yy.im.model.SearchFriend;
import com.yy.im.ui.component.SuggestedFriendComponentTest;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Connecting Facebook from the Messages tab's suggestion strip, as Alice (10001). */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionViewModelTest {
    private static final int FACEBOOK = 5;

    @Test
    public void facebookGuideCardBindsTheSignedInAccountAndSuggestsItsFriends() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.user(10002).facebookId = "fb-bob";
        state.user(10003).facebookId = "fb-carol";
        String guide = activity.getString(R.string.tips_im_suggest_virtural_fb_friend);
        AppHarness.await(() -> SuggestedFriendComponentTest.card(activity, guide) != null);

        // the user cancels at Facebook's sign-in screen
        connect(activity, guide, null);
        assertEquals(activity.getString(R.string.fb_bind_cancel), ShadowToast.getTextOfLatestToast());
        // signs in with Bob's account: the server refuses it
        connect(activity, guide, "fb-bob");
        assertEquals(activity.getString(R.string.bind_fail_fb_has_been_used), ShadowToast.getTextOfLatestToast());

        // Facebook binds only to a user with a phone number
        state.user(10001).phone = "5550001";
        connect(activity, guide, "fb-alice");
        assertEquals(activity.getString(R.string.bind_fb_success), ShadowToast.getTextOfLatestToast());
        assertEquals("fb-alice", state.user(10001).facebookId);
        // Facebook friends on the app who are not yet her friends: Carol (Bob is one), who keeps her
        // one card in the strip since the server suggests her too
        ChatSessionViewModel vm = BizViewModel.getVM(activity, ChatSessionViewModel.class, ServiceManagerProxy.getInstance(), null);
        AppHarness.await(() -> vm.getmSuggestedFbFriends().getValue() != null && !vm.getmSuggestedFbFriends().getValue().isEmpty());
        List<SearchFriend> friends = vm.getmSuggestedFbFriends().getValue();
        assertEquals(1, friends.size());
        assertEquals(10003, friends.get(0).getUid());
        AppHarness.advance(1);
        assertEquals(1, Collections.frequency(ScreenText.of(activity), "Carol"));
    }

    private static void connect(MainActivity activity, String guide, String account) {
        ShadowToast.reset();
        ThirdPartyPlatformHelper.getInstance().signIn(FACEBOOK, account, List.of("fb-bob", "fb-carol"));
        SuggestedFriendComponentTest.card(activity, guide).findViewById(R.id.tv_suggest_button).performClick();
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
