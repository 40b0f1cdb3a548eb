package com.yy.im.module.room.refactor.viewmodel;

import com.yy.appbase.data.UserInfoBean;
import com.yy.im.chatim.IMViewModel;

/**
 * The users of the chat as an out-of-line report would name them; the profiles arrive here once
 * loaded. The chat shows out-of-line notices (msgType 64) as tip lines and offers no report yet.
 */
public class ImOutOfLineVM extends IMViewModel {
    private UserInfoBean mMyInfo;
    private UserInfoBean mTargetInfo;

    public void updateUserInfo(UserInfoBean myInfo, UserInfoBean targetInfo) {
        mMyInfo = myInfo;
        mTargetInfo = targetInfo;
    }
}
