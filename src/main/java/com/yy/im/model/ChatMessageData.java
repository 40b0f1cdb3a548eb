package com.yy.im.model;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.im.base.data.IIMdata;

/**
 * One row of the chat window: wraps the stored message that the row's holder shows.
 */
public class ChatMessageData implements IIMdata {
    public ImMessageDBBean message;

    public ChatMessageData() {
    }

    public ChatMessageData(ImMessageDBBean message) {
        this.message = message;
    }

    @Override
    public ImMessageDBBean getMessageDBBean() {
        return message;
    }
}
