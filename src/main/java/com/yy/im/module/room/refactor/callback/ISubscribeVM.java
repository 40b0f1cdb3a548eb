package com.yy.im.module.room.refactor.callback;

import com.yy.hiyo.relation.base.data.RelationInfo;

/** The follow prompt's view model, as the prompt view calls it. */
public interface ISubscribeVM {
    /** The user followed from the prompt; isReport marks the who-has-seen-me guide. */
    void onFollowClick(boolean isReport);

    /** The relation with a user changed. */
    void updateFollowLayout(RelationInfo status);

    void subscribeBtnClick();
}
