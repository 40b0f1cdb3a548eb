/*
 * Sends one lookup by Facebook id to the user-info service, then rebuilds the list in the caller's
 * order from the returned map and hands it to the callback. A failed lookup reaches the callback
 * as an error instead.
 */
package com.yy.appbase.user;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.UserInfoExt;
import com.yy.appbase.service.IUserInfoService;
import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pairs third-party platform users with the app accounts bound to them. */
public final class UserInfoExtHelper {
    private UserInfoExtHelper() {
    }

    /** Every Facebook user in order, with its app account or null when it has none. */
    public static void getUserExtListByFacebookUsers(IUserInfoService service, List<UserBaseInfo> users,
                                                     IGetUserInfoExtCallBack callback) {
        // Ids keep the order of users, and duplicates are sent as they are, with no deduplication.
        List<String> ids = new ArrayList<>(users.size());
        for (UserBaseInfo user : users) {
            ids.add(user.getId());
        }
        service.getUserInfoByFacebookIds(ids, new ICommonCallback<Map<String, UserInfoBean>>() {
            @Override
            public void onSuccess(Map<String, UserInfoBean> accounts, Object... ext) {
                ArrayList<UserInfoExt> result = new ArrayList<>(users.size());
                for (UserBaseInfo user : users) {
                    // Reading the map by each user's id again keeps the input order and length. A
                    // null map or a missing id gives that user a null account: for example, three
                    // users with two bound accounts give three entries, one of them holding null.
                    result.add(new UserInfoExt(user, accounts == null ? null : accounts.get(user.getId())));
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int errCode, String msg, Object... ext) {
                // The numeric code becomes the string error code, and the message is wrapped in a
                // new Exception.
                callback.onError(String.valueOf(errCode), new Exception(msg));
            }
        });
    }
}
