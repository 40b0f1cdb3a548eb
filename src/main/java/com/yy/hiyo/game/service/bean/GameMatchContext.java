package com.yy.hiyo.game.service.bean;

/** Context of a game that starts by matching players. */
public class GameMatchContext extends AbstractGameContext {
    public GameMatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }
}
