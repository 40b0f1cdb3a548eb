package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.Relation;

/**
 * A 1:1 chat with a user (type 0). It remembers whether the user ever answered in it and the
 * strategy of the last operations message it got (the message's strategyType, until the row is
 * tapped) and the new-user guide group of the last guide message.
 */
public class SingleChatSession extends UserChatSession {
    private boolean mReplied;
    private int mStrategyType;
    private int mNewGuideStrategyType;

    public SingleChatSession(ImMessageDBBean msg) {
        super(0, msg);
        take(msg);
    }

    @Override
    public void update(ImMessageDBBean msg) {
        take(msg);
        super.update(msg);
    }

    private void take(ImMessageDBBean msg) {
        mReplied |= msg.isSendByMe();
        if (msg.getStrategyType() > 0) {
            mStrategyType = msg.getStrategyType();
        }
        if (msg.getNewUserStrategyType() > 0) {
            mNewGuideStrategyType = msg.getNewUserStrategyType();
        }
    }

    /** A chat the current user never answered, with a user of no follow either way. */
    @Override
    public boolean isStrangerChat() {
        if (mReplied) {
            return false;
        }
        IRelationService relation = ServiceManagerProxy.getService(IRelationService.class);
        return relation != null && relation.getRelationLocal(getUid()).getRelation() == Relation.NONE;
    }

    public int getStrategyType() {
        return mStrategyType;
    }

    public void setStrategyType(int strategyType) {
        mStrategyType = strategyType;
    }

    public int getNewGuideStrategyType() {
        return mNewGuideStrategyType;
    }
}
