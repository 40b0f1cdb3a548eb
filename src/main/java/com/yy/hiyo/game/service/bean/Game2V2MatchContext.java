package com.yy.hiyo.game.service.bean;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.Map;

/** Matching for a 2v2 game together with a friend, from an accepted invite. */
public class Game2V2MatchContext extends GameMatchContext {
    private String mPkId;
    private UserInfoKS mFriendUserInfo;

    public Game2V2MatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    /** Adds every entry of values as an extend value. */
    public void addAllKV(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            addExtendValue(entry.getKey(), entry.getValue());
        }
    }

    public String getPkId() {
        return mPkId;
    }

    public void setPkId(String pkId) {
        mPkId = pkId;
    }

    public UserInfoKS getFriendUserInfo() {
        return mFriendUserInfo;
    }

    public void setFriendUserInfo(UserInfoKS friend) {
        mFriendUserInfo = friend;
    }
}
