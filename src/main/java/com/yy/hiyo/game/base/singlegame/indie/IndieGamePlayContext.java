/*
 * Adds a payload to GamePlayContext for independent games. The constructor is private, so
 * instances come only from the Builder. The Builder creates the context at once, sets the room id
 * through the base class and stores the payload directly.
 */
package com.yy.hiyo.game.base.singlegame.indie;

import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/** Play context of an independent game: it is joined in an existing room with a payload. */
public class IndieGamePlayContext extends GamePlayContext {
    private String mPayload;

    private IndieGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public String getPayload() {
        return mPayload;
    }

    public static class Builder {
        private final IndieGamePlayContext mContext;

        public Builder(GameContextDef.JoinFrom from) {
            mContext = new IndieGamePlayContext(from);
        }

        public Builder roomId(String roomId) {
            mContext.setRoomId(roomId);
            return this;
        }

        public Builder payload(String payload) {
            mContext.mPayload = payload;
            return this;
        }

        /**
         * Returns the context it has filled from the start, so calls on the builder after build
         * still change it.
         */
        public IndieGamePlayContext build() {
            return mContext;
        }
    }
}
