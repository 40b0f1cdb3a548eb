/*
 * Signs the social helper in as "fb_alice" with three Facebook friends, starts the app as Alice,
 * and links only fb_bob and fb_carol to users 10002 and 10003 on the server.
 * getFBFriendListWithoutContacts is called twice in a row, each call with its own list, flag and
 * callback. Each answer must be exactly [10003]: fb_dan has no account, and Bob is expected to be
 * left out too.
 */
package com.yy.im.fb;

import static org.junit.Assert.assertEquals;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.AppHarness;
import com.yy.hiyo.im.base.IFBService;
import com.yy.hiyo.im.base.OnGetFbFriendWithoutContactCallback;
import com.yy.hiyo.server.ServerState;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** IFBService: the Facebook friends with an app account who are not app friends yet. */
@RunWith(RobolectricTestRunner.class)
public class FBServiceTest {
    @Test
    public void facebookFriendsLeaveOutAppFriendsAndThoseWithoutAnAccount() {
        ThirdPartyPlatformHelper.getInstance().signIn(5, "fb_alice", List.of("fb_bob", "fb_carol", "fb_dan"));
        AppHarness.start(10001);
        ServerState state = AppHarness.server().state();
        state.user(10002).facebookId = "fb_bob";
        state.user(10003).facebookId = "fb_carol";
        // Asked twice, as when a page that uses it opens twice: each call is answered.
        for (int i = 0; i < 2; i++) {
            // A fresh list for each round, so the second answer is checked on its own and not
            // added to the first.
            List<Long> found = new ArrayList<>();
            boolean[] answered = {false};
            ServiceManagerProxy.getService(IFBService.class).getFBFriendListWithoutContacts(new OnGetFbFriendWithoutContactCallback() {
                @Override
                public void onGetFriendListUids(List<Long> uids) {
                }

                @Override
                public void onGetFbFriendSuccess(List<UserInfoBean> userInfoBeans, List<Long> uids) {
                    userInfoBeans.forEach(bean -> found.add(bean.getUid()));
                    answered[0] = true;
                }

                // An error also ends the wait, so a failure shows up as the assertion below
                // failing on an empty list.
                @Override
                public void onError(int errCode, String msg) {
                    answered[0] = true;
                }
            });
            AppHarness.await(() -> answered[0]);
            // List equality checks both content and order: one uid, 10003, and nothing else.
            assertEquals(List.of(10003L), found);
        }
    }
}
