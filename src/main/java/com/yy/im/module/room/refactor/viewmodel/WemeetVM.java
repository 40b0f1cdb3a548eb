/*
 * Reports one analytics event the first time the user sends a message in a chat whose bundle marks
 * it as opened from a match. Only such chats subscribe to the dispatcher's send events, which
 * ImMsgVM raises for each send; mReported stops later sends from reporting again.
 */
package com.yy.im.module.room.refactor.viewmodel;

import androidx.annotation.NonNull;

import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.module.room.lifecycle.ImLifeEventDispatcherImpl;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/** A chat opened from a match (isFromWemeetMatch): the first message the user sends is reported. */
public class WemeetVM extends IMViewModel implements ImLifeEventDispatcherImpl.OnSendMsgListener {
    private boolean mReported;

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        if (mvpContext.getMMsgBundle().isFromWemeet()) {
            mvpContext.getMImLifeEventDispatcher().addSendMsgListener(this);
        }
    }

    @Override
    public void onSendMsgEvent(long toUid, String content) {
        if (mReported) {
            return;
        }
        mReported = true;
        // The recipient's uid goes in as a string under act_uid.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20027465").put("page", "fipped")
                .put("event", "send").put("act_uid", String.valueOf(toUid)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed in every chat, including those that never subscribed.
        getMvpContext().getMImLifeEventDispatcher().removeSendMsgListener(this);
    }
}
