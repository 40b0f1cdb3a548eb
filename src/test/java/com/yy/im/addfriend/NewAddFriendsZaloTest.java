/*
 * Drives the new add-friends page as user 10001. Before the app starts, the third-party helper is
 * already signed in as "zalo_alice" with an empty friend list, and a contacts provider from
 * NewAddFriendsPresenterTest is registered. The contacts half grants the permission, sends the
 * open message and taps Contacts as soon as the entry is drawn, expecting a UserListWindow that
 * shows Carol. It then pops back to the page for the Zalo half. There, a first tap binds Zalo,
 * shown by the server's user record and the permission module's AUTH state, and a second tap opens
 * a UserListWindow.
 */
package com.yy.im.addfriend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.ContactsContract;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.im.friend.ScreenText;
import com.yy.im.friend.UserListWindow;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The new "Add friends" page: the contacts entry tapped before the upload check answers opens the contact friends;
 * the Zalo entry binds Zalo, then opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAddFriendsZaloTest {
    @Test
    public void zaloEntryBindsZaloThenOpensItsPage() {
        // The sign-in happens before AppHarness.start, so the app finds the Zalo session already
        // present when it starts.
        ThirdPartyPlatformHelper.getInstance().signIn(7, "zalo_alice", List.of());
        Robolectric.setupContentProvider(NewAddFriendsPresenterTest.Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = AppHarness.start(10001);
        // User 10003 gets a phone number on the server so it can be matched against the address
        // book; the later wait expects Carol to appear in the contact list.
        AppHarness.server().state().user(10003).phone = "5550003";
        // With the contacts permission given, a tap on Contacts as the page opens, before the upload check answers, opens them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE, 1, 0, null);
        // Runs main-looper tasks one at a time and stops at the first point the entry exists. The
        // tap therefore lands with as little queued work run as possible. If the entry never
        // appears, this loop does not end.
        while (ScreenText.find(activity, "Contacts") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ScreenText.find(activity, "Contacts").performClick();
        AppHarness.await(() -> activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof UserListWindow
                && ScreenText.of(activity).contains("Carol"));
        // Popping without animation returns to the add-friends page that was open under the
        // contact list.
        activity.getEnvironment().getWindowManager().popWindow(false);
        AppHarness.await(() -> ScreenText.find(activity, "Zalo") != null);
        ScreenText.find(activity, "Zalo").performClick();
        // The first tap only binds: the test waits until the server has stored the Zalo id on
        // Alice's record.
        AppHarness.await(() -> "zalo_alice".equals(AppHarness.server().state().user(10001).zaloId));
        // The CheckStatus object is read once here. The following await polls its permissionState
        // field, so it depends on the module updating this same object.
        CheckStatus zalo = ((PlatformPermissionModuleData) KvoModuleManager.getModuleData(PlatformPermissionModule.class)).zaloState;
        AppHarness.await(() -> zalo.permissionState == CheckStatus.AUTH);
        // With Zalo now authorised, the same entry is expected to open the Zalo friends page
        // instead of binding again.
        ScreenText.find(activity, "Zalo").performClick();
        AppHarness.await(() -> activity.getEnvironment().getWindowManager().getCurrentWindow() instanceof UserListWindow);
    }
}
