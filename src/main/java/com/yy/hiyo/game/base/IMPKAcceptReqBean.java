/*
 * Carries the answer to a PK invite together with the answering player's profile. The builder
 * writes straight into one bean, and checkBean tells whether a bean has the fields needed to send
 * it.
 */
package com.yy.hiyo.game.base;

import android.text.TextUtils;

/** Request to accept (or refuse) a PK invite, with the accepting player's profile. */
public class IMPKAcceptReqBean extends BaseGameReqBean {
    public String pkId;
    public boolean accept;
    public boolean isGoldGame;
    public int mySex;
    public String myNick;
    public String myPicUrl;
    public String gameVersion;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A request can be sent only with a pk id, the player's nick and the local game version. */
    public static boolean checkBean(IMPKAcceptReqBean bean) {
        // TextUtils.isEmpty treats null and "" alike, so an unset nick fails just as an empty one
        // does. The accept flag, sex, gold flag and picture url are not checked, so a refusal with
        // no picture still passes.
        return bean != null && !TextUtils.isEmpty(bean.pkId) && !TextUtils.isEmpty(bean.myNick)
                && !TextUtils.isEmpty(bean.gameVersion);
    }

    public static class Builder {
        /**
         * The builder fills this one bean and build returns that same object. Setters called after
         * build still change the returned bean, and building twice returns the same instance.
         */
        private final IMPKAcceptReqBean mBean = new IMPKAcceptReqBean();

        public Builder pk_id(String pkId) {
            mBean.pkId = pkId;
            return this;
        }

        public Builder accept(boolean accept) {
            mBean.accept = accept;
            return this;
        }

        public Builder isGoldGame(boolean isGoldGame) {
            mBean.isGoldGame = isGoldGame;
            return this;
        }

        public Builder my_sex(int sex) {
            mBean.mySex = sex;
            return this;
        }

        public Builder my_nick(String nick) {
            mBean.myNick = nick;
            return this;
        }

        public Builder my_pic_url(String url) {
            mBean.myPicUrl = url;
            return this;
        }

        public Builder gameVersion(String version) {
            mBean.gameVersion = version;
            return this;
        }

        public IMPKAcceptReqBean build() {
            return mBean;
        }
    }
}
