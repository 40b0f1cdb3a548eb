package com.yy.hiyo.game.service.bean;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Context of a game that is joined directly: its url and room, the players' profiles by uid, and
 * the match that led to it when it came from matching.
 */
public class GamePlayContext extends AbstractGameContext {
    private String mGameUrl;
    private String mRoomId;
    private final Map<Long, UserInfoKS> mUsers = new LinkedHashMap<>();
    private GameMatchContext mPkMatchContext;

    public GamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public String getGameUrl() {
        return mGameUrl;
    }

    public void setGameUrl(String url) {
        mGameUrl = url;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    /** Sets (or replaces) the profile of the player with this uid. */
    public void updateUserInfo(long uid, UserInfoKS info) {
        mUsers.put(uid, info);
    }

    public Map<Long, UserInfoKS> getUsers() {
        return mUsers;
    }

    public GameMatchContext getPkMatchContext() {
        return mPkMatchContext;
    }

    public void setPkMatchContext(GameMatchContext matchContext) {
        mPkMatchContext = matchContext;
    }
}
