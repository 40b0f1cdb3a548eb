/*
 * Fetches the user's friends from third-party platform adapter 5 and returns them as in-app
 * profiles along with their uids. getFBFriendList goes from the platform friend list, to
 * UserInfoExt matches from getUserExtListByFacebookUsers, to the uids of matched in-app accounts,
 * to UserInfoBean profiles, and finally to the callback. getFBFriendListWithoutContacts then asks
 * IFriendServices for the in-app friend list and observes it through Kvo. onFriendsList removes
 * people who are already friends before reporting. The lists and callback are kept in fields
 * between filterWithContacts and onFriendsList, so a later call replaces the ones stored by an
 * earlier call.
 */
package com.yy.im.fb;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.data.UserInfoExt;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.user.IGetUserInfoExtCallBack;
import com.yy.appbase.user.UserInfoExtHelper;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.hiyo.im.base.IFBService;
import com.yy.hiyo.im.base.OnGetFbFriendListCallBack;
import com.yy.hiyo.im.base.OnGetFbFriendWithoutContactCallback;
import com.yy.hiyo.relation.base.data.LoadState;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.hiyo.relation.base.friend.data.FriendInfoList;
import com.yy.socialplatformbase.AbsPlatformAdapter;
import com.yy.socialplatformbase.ThirdPartyPlatformHelper;
import com.yy.socialplatformbase.callback.IGetFirendListCallBack;
import com.yy.socialplatformbase.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class FBService extends DefaultController implements IFBService {
    private static final String TAG = "FBService";
    /**
     * The friend list being observed; onFriendsList receives its "friendList" changes.
     */
    private FriendInfoList mFriendInfoList;
    /**
     * Pending caller; set to null after one delivery so later notifications of the same list do
     * not report again.
     */
    private OnGetFbFriendWithoutContactCallback mCallBack;
    /**
     * Profiles and uids stored by filterWithContacts; onFriendsList removes entries from them in
     * place.
     */
    private List<UserInfoBean> userInfoBeans;
    private List<Long> uids;

    public FBService(Environment env) {
        super(env);
    }

    @Override
    public void getFBFriendListWithoutContacts(final OnGetFbFriendWithoutContactCallback callBack) {
        getFBFriendList(new OnGetFbFriendListCallBack() {
            @Override
            public void onGetFbFriendSuccess(List<UserInfoBean> userInfoBeans, List<Long> uids) {
                // An empty uid list means no platform friend has an in-app account, so there is
                // nothing to filter and the result is passed straight through.
                if (uids == null || uids.isEmpty()) {
                    if (callBack != null) {
                        callBack.onGetFbFriendSuccess(userInfoBeans, uids);
                    }
                } else {
                    filterWithContacts(userInfoBeans, uids, callBack);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (callBack != null) {
                    callBack.onError(errCode, msg);
                }
            }
        });
    }

    /**
     * Stores this request's data in fields before binding, because onFriendsList reads only those
     * fields when the friend list reports.
     */
    private void filterWithContacts(List<UserInfoBean> userInfoBeans
            , final List<Long> uids, final OnGetFbFriendWithoutContactCallback callBack) {
        this.userInfoBeans = userInfoBeans;
        mFriendInfoList = ServiceManagerProxy.getService(IFriendServices.class).reqFriendList(false);
        this.uids = uids;
        mCallBack = callBack;
        // Drops any earlier binding of this controller to the list before binding again, so
        // repeated calls reuse the same observer slot.
        Kvo.autoUnbindingFrom(mFriendInfoList, this);
        Kvo.autoBindingTo(mFriendInfoList, this);
    }

    /**
     * Acts only on SUCCESS or FAIL load states; any other state is ignored, and the result waits
     * for a later notification.
     */
    @KvoMethodAnnotation(name = "friendList", sourceClass = FriendInfoList.class, thread = 1)
    public void onFriendsList(KvoEventIntent intent) {
        FriendInfoList friendInfoList = (FriendInfoList) intent.source();
        if (friendInfoList.getLoadState() == LoadState.SUCCESS) {
            if (!friendInfoList.getUidList().isEmpty()) {
                // This local uids holds in-app friend uids and shadows the field, which holds the
                // matched platform uids.
                List<Long> uids = friendInfoList.getUidList();

                if (mCallBack != null) {
                    // Friend uids go to the caller before any filtering takes place.
                    mCallBack.onGetFriendListUids(uids);
                }

                //去掉FB好友列表中的contact好友
                if (!FP.empty(userInfoBeans) && !FP.empty(this.uids)) {
                    // Removes through the iterator, and removes the same uid from this.uids so
                    // both lists stay in step. Example: profiles and uids {1,2,3} with friends {2}
                    // leave {1,3} in both.
                    Iterator<UserInfoBean> iterator = userInfoBeans.iterator();
                    while (iterator.hasNext()) {
                        UserInfoBean info = iterator.next();
                        if (info != null && uids.contains(info.getUid())) {
                            iterator.remove();
                            this.uids.remove(info.getUid());
                        }
                    }
                }
            }

            if (mCallBack != null) {
                mCallBack.onGetFbFriendSuccess(userInfoBeans, uids);
                // Cleared so that the result reaches this caller only once.
                mCallBack = null;
            }

        } else if (friendInfoList.getLoadState() == LoadState.FAIL) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "load friend list fail %s"
                        , friendInfoList.getFailStateMsg() == null ? "" : friendInfoList.getFailStateMsg().getMsg());
            }

            if (mCallBack != null) {
                // When the load fails, the unfiltered lists are still reported as success, so the
                // caller gets its friends without the contact filter.
                mCallBack.onGetFbFriendSuccess(userInfoBeans, uids);
                mCallBack = null;
            }

        }
    }


    public void getFBFriendList(final OnGetFbFriendListCallBack callBack) {
        AbsPlatformAdapter absPlatformAdapter = ThirdPartyPlatformHelper.getInstance().getPlatform(5);
        if (absPlatformAdapter != null) {
            absPlatformAdapter.getFriendList(new IGetFirendListCallBack() {
                @Override
                public void onSuccess(ArrayList<UserBaseInfo> lists) {
                    // A null or empty platform list ends early with two empty lists instead of an
                    // error.
                    if (lists != null && !lists.isEmpty()) {
                        getFbUserDetails(lists);
                    } else {
                        if (callBack != null) {
                            callBack.onGetFbFriendSuccess(new ArrayList<UserInfoBean>(), new ArrayList<Long>());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, final Exception exception) {
                    // An invalid token is logged by code only; other errors log the exception
                    // itself.
                    if (errorCode == ThirdPartyPlatformHelper.ERROR_TOKEN_INVALID) {
                        MLog.error(TAG, "errorCode:token invalid");
                    } else {
                        MLog.error(TAG, exception);
                    }

                    if (callBack != null) {
                        // The platform error code is passed through together with the exception
                        // message.
                        callBack.onError(errorCode, exception.getMessage());
                    }
                }

                // Matches platform users to in-app accounts; success then leads to
                // getUserInfoData.
                private void getFbUserDetails(ArrayList<UserBaseInfo> lists) {
                    UserInfoExtHelper.getUserExtListByFacebookUsers(getServiceManager()
                            .getService(IUserInfoService.class), lists, new IGetUserInfoExtCallBack() {

                        @Override
                        public void onSuccess(ArrayList<UserInfoExt> uieLst) {
                            if (uieLst != null && !uieLst.isEmpty()) {
                                List<Long> uids = new ArrayList<>();
                                for (UserInfoExt uie : uieLst) {
                                    // Entries without mOurUserInfo have no in-app account and are
                                    // skipped. For example, 3 matches with one null give 2 uids.
                                    if (uie.mOurUserInfo != null) {
                                        uids.add(uie.mOurUserInfo.getUid());
                                    }
                                }
                                // The early return skips the empty-result report below. If no uid
                                // was collected, control falls through and reports two empty
                                // lists.
                                if (!uids.isEmpty()) {
                                    getUserInfoData(uids);
                                    return;
                                }
                            }

                            if (callBack != null) {
                                callBack.onGetFbFriendSuccess(new ArrayList<UserInfoBean>(), new ArrayList<Long>());
                            }
                        }

                        @Override
                        public void onError(String errorCode, Exception exception) {
                            if (callBack != null) {
                                // This callback reports its error code as a string, which is
                                // converted with safeParseInt for the int-based caller.
                                callBack.onError(StringUtils.safeParseInt(errorCode), exception.getMessage());
                            }
                        }
                    });
                }

                // Loads profiles for the collected uids and reports them together with the same
                // uid list.
                final void getUserInfoData(final List<Long> uids) {
                    getServiceManager().getService(IUserInfoService.class).getUserInfo(uids, new OnProfileListCallback() {
                        @Override
                        public void onUISuccess(List<UserInfoBean> userInfo) {
                            if (callBack != null) {
                                callBack.onGetFbFriendSuccess(userInfo, uids);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (callBack != null) {
                                // Profile-request failures carry no platform code, so both error
                                // paths report 0.
                                callBack.onError(0, e.getMessage());
                            }
                        }

                        @Override
                        public void onResponseError(int id, String msg, String traceId) {
                            if (callBack != null) {
                                callBack.onError(0, msg);
                            }
                        }
                    });
                }
            });
        }
    }

}
