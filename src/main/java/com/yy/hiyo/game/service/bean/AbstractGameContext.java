package com.yy.hiyo.game.service.bean;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.HashMap;
import java.util.Map;

/** What the game center needs to start a game: the game, the entry and free extend values. */
public abstract class AbstractGameContext {
    private final GameContextDef.JoinFrom mFrom;
    private GameInfo mGameInfo;
    private final Map<String, Object> mExtendValues = new HashMap<>();

    protected AbstractGameContext(GameContextDef.JoinFrom from) {
        mFrom = from;
    }

    public GameContextDef.JoinFrom getFrom() {
        return mFrom;
    }

    public GameInfo getGameInfo() {
        return mGameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        mGameInfo = gameInfo;
    }

    public void addExtendValue(String key, Object value) {
        mExtendValues.put(key, value);
    }

    /** The value stored under key, or defaultValue when there is none. */
    public Object getExtendValue(String key, Object defaultValue) {
        Object value = mExtendValues.get(key);
        return value == null ? defaultValue : value;
    }
}
