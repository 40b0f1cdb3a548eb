package com.yy.hiyo.game.service.bean.pkgame;

import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/** Play context of a PK game between two players, joined after an invite was accepted. */
public class PkGamePlayContext extends GamePlayContext {
    public PkGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }
}
