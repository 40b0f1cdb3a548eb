package com.yy.im.module.room.refactor.viewmodel;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.module.room.GameStateManager;
import com.yy.im.module.room.IMTitleLayout;

/**
 * The chat's title bar: both users' names and avatars, the other's head frame and the score of
 * the games they played; back leaves the chat, an avatar opens that user's profile.
 */
public class ImTopBarVM extends IMViewModel {
    /** Profile source of a tap on an avatar of the title bar. */
    private static final int AVATAR_SOURCE_TITLE = 8;
    private IMTitleLayout mTitleLayout;

    public void initView(IMTitleLayout titleLayout) {
        mTitleLayout = titleLayout;
        titleLayout.setOnBackButtonClickListener(v -> getMvpContext().getImClickEventVM().onExitClick());
        titleLayout.setOnMyAvatarClickListener(v ->
                getMvpContext().getImClickEventVM().onUserAvatarClick(AccountUtil.getUid(), AVATAR_SOURCE_TITLE));
        titleLayout.setOnTargetUserAvatarClickListener(v ->
                getMvpContext().getImClickEventVM().onUserAvatarClick(mTargetUid, AVATAR_SOURCE_TITLE));
        if (GameStateManager.getGameState(AccountUtil.getUid(), mTargetUid) >= 0) {
            titleLayout.updateScore(GameStateManager.mMyScore, GameStateManager.mFriendScore);
        }
    }

    public void updateOtherUserInfo(UserInfoBean targetInfo) {
        if (mTitleLayout != null) {
            mTitleLayout.updateUserInfo(getMvpContext().getImUserInfoVM().getMMyUserInfo(), targetInfo);
        }
    }

    public void updateOtherHeadFrame(String url) {
        if (mTitleLayout != null && url != null) {
            mTitleLayout.updateOtherHeadFrame(url);
        }
    }
}
