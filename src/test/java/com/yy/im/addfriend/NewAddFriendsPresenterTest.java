/*
 * Drives the new Add friends page end to end against the local server. The contacts entry goes
 * through a permission request and the Facebook entry through a sign-in; each should end on a user
 * list showing Carol (uid 10003). Contacts is a fake address book registered under the contacts
 * authority, and answer plays the system permission dialog by replying to the next permission
 * request the Activity started. The last part checks that once the page is closed, a later Zalo
 * bind leaves hasUpload false.
 */
package com.yy.im.addfriend;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.WindowManager;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.MainActivity;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.server.ServerState;
import com.yy.im.friend.ScreenText;
import com.yy.im.friend.UserListWindow;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The new "Add friends" page: the contacts entry asks for the permission, uploads and opens the contact friends;
 * the Facebook entry binds, uploads and opens the Facebook friends.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAddFriendsPresenterTest {
    /**
     * This is the extra under which the permission request intent carries the permission names.
     * The reply repeats the names under it and adds the results extra.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void contactsAndFacebookEntriesOpenTheirFriendsAfterThePermissionOrBind() {
        // The provider is registered before the app starts, so any contacts read during the run
        // comes from it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = AppHarness.start(10001);
        // On the server, Carol's phone is 5550003, the same digits as the address book row
        // 555-0003.
        AppHarness.server().state().user(10003).phone = "5550003";
        // Alice turns down the location ask of the first start.
        answer(activity, PackageManager.PERMISSION_DENIED);
        MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_PAGE, 1, 0, null);
        // The message is posted; await runs the looper until the Contacts entry text is on screen.
        AppHarness.await(() -> ScreenText.find(activity, "Contacts") != null);

        ScreenText.find(activity, "Contacts").performClick();
        // The grant is made in the shadow application before the dialog is answered, so a
        // permission check by the app after the answer also sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        WindowManager windows = activity.getEnvironment().getWindowManager();
        AppHarness.await(() -> windows.getCurrentWindow() instanceof UserListWindow);
        // The list fills only after the server answers, so a second wait is needed for Carol's
        // name.
        AppHarness.await(() -> ScreenText.of(activity).contains("Carol"));

        // Back on the page, one tap on Facebook binds Alice's account, uploads her friends and opens them.
        windows.popWindow(false);
        ServerState state = AppHarness.server().state();
        // Alice now has a phone and Carol a Facebook id, giving the Facebook upload something to
        // match.
        state.user(10001).phone = "5550001";
        state.user(10003).facebookId = "fb-carol";
        // Signs Alice in as fb-alice with fb-carol as her only friend; the 5 is passed through as
        // the first argument.
        ThirdPartyPlatformHelper.getInstance().signIn(5, "fb-alice", List.of("fb-carol"));
        CheckStatus facebook = ((PlatformPermissionModuleData) KvoModuleManager.getModuleData(PlatformPermissionModule.class)).facebookState;
        // The tap waits until the Facebook state reads UNAUTH, so the entry acts on the state left
        // by the sign-in.
        AppHarness.await(() -> facebook.permissionState == CheckStatus.UNAUTH);
        ScreenText.find(activity, "Facebook").performClick();
        AppHarness.await(() -> windows.getCurrentWindow() instanceof UserListWindow && ScreenText.of(activity).contains("Carol"));

        // Once the page is closed, a Zalo account bound later is no business of its presenter.
        windows.popWindow(false);
        // The two pops close the user list and then the Add friends page itself.
        windows.popWindow(false);
        CheckStatus zalo = ((PlatformPermissionModuleData) KvoModuleManager.getModuleData(PlatformPermissionModule.class)).zaloState;
        state.user(10001).zaloId = "zalo_alice";
        ((PlatformPermissionModule) KvoModuleManager.getModule(PlatformPermissionModule.class)).zaloPermission(zalo.permissionState);
        AppHarness.await(() -> zalo.permissionState == CheckStatus.AUTH);
        // With the page closed, nothing uploaded the Zalo friends, so hasUpload stays false.
        assertFalse(zalo.hasUpload);
    }

    /** Answers the system's permission screen that the app opened first, as the user would. */
    private static void answer(Activity activity, int result) {
        // Replies to the next request the Activity started for a result with RESULT_OK, echoing
        // the names it asked for.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(NAMES);
        // There is one result per name, all the same, so a request for two permissions gets two
        // equal answers.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The device's address book: Carol's number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri, selection or order, the answer is one row holding 555-0003 under
            // the requested projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"555-0003"});
            return cursor;
        }

        /**
         * The type lookup and the writes change nothing, returning null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
