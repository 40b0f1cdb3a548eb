/*
 * Drives the Messages tab's friend-suggestion strip under a Vietnamese locale with location
 * granted. Signing in through the third-party helper and tapping the Zalo card's button binds the
 * account on the fake server, after which the strip shows the contacts guide instead. Tapping that
 * guide asks for the contacts permission, and the test plays the system dialog by pausing,
 * granting, delivering the result and resuming. It then expects the success toast and, later, a
 * card for the user whose phone matches an uploaded contact. Cards are found by their text through
 * SuggestedFriendComponentTest.card.
 */
package com.yy.im.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.server.ServerState;
import com.yy.im.R;
import com.yy.im.ui.component.SuggestedFriendComponentTest;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** The suggestion strip's Zalo and contacts guides in Vietnam, as Alice (10001). */
@RunWith(RobolectricTestRunner.class)
public class SuggestedFriendViewModelTest {
    private static final int ZALO = 7;

    @Test
    public void zaloThenContactsConnectAndReloadTheSuggestions() {
        // Set before AppHarness.start, as is the location grant below, so both already hold when
        // the app first builds its screens.
        Locale.setDefault(new Locale("vi", "VN"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = AppHarness.start(10001);
        // Dave is in the address book that Alice uploaded before
        ServerState state = AppHarness.server().state();
        // Dave's stored phone has no formatting, while the uploaded contact carries a plus sign,
        // spaces and the same digits; the final wait for his card relies on the server matching
        // the two.
        ServerState.User dave = new ServerState.User(10009, "Dave", "", 1, 1.35, 103.8);
        dave.phone = "84900000009";
        state.addUser(dave);
        state.social.uploadContacts(10001, List.of("+84 900 000 009"));
        String zalo = activity.getString(R.string.tips_im_suggest_virtural_zalo_friend);
        String contacts = activity.getString(R.string.tips_im_suggest_virtural_contact_friend);
        AppHarness.await(() -> SuggestedFriendComponentTest.card(activity, zalo) != null);

        // Set up before the tap, since the tap starts the bind; the account given here is the id
        // the server is expected to store, and the empty list gives no platform friends.
        ThirdPartyPlatformHelper.getInstance().signIn(ZALO, "zalo-alice", List.of());
        SuggestedFriendComponentTest.card(activity, zalo).findViewById(R.id.tv_suggest_button).performClick();
        // reloaded: the contacts guide instead, and no contact friend while contacts are not allowed
        AppHarness.await(() -> SuggestedFriendComponentTest.card(activity, contacts) != null);
        assertEquals("zalo-alice", state.user(10001).zaloId);
        assertNull(SuggestedFriendComponentTest.card(activity, zalo));
        // Dave's card must not show yet: his number is among the uploaded contacts, but
        // READ_CONTACTS has not been granted.
        assertNull(SuggestedFriendComponentTest.card(activity, "Dave"));

        SuggestedFriendComponentTest.card(activity, contacts).findViewById(R.id.tv_suggest_button).performClick();
        // the system's permission dialog: the user allows, the app resumes
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Pause, grant, result, resume follow the order in which a real permission dialog takes
        // the activity away and gives it back. The grant comes before onRequestPermissionsResult,
        // so any permission check made in that callback already sees READ_CONTACTS.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.tips_im_bind_permission_success), ShadowToast.getTextOfLatestToast());
        // Lets timed work scheduled after the toast run before waiting for Dave's card.
        AppHarness.advance(4);
        AppHarness.await(() -> SuggestedFriendComponentTest.card(activity, "Dave") != null);
    }
}
