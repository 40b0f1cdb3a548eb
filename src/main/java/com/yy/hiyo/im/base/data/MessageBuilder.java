/*
 * Collects one stored chat row through chained setters, each writing one ImMessageDBBean field and
 * marking the builder as filled. A parser starts with newInstance(), sets what it found and
 * returns the builder as an IIMdata. The dispatcher then calls getMessageDBBean(), which yields
 * the row or null, so a parser that sets nothing signals that the message is not stored. builder()
 * is the only way to reach the row unconditionally.
 */
package com.yy.hiyo.im.base.data;

import com.yy.appbase.data.ImMessageDBBean;

/**
 * Fluent builder of a stored chat row (ImMessageDBBean). Parsers set the fields they read from a
 * message and return the builder; the dispatcher reaches the row through getMessageDBBean().
 * The reverseN setters are the old spelling of reserveN and write the same field.
 */
public class MessageBuilder implements IIMdata {
    /**
     * Created once with the builder and never replaced, so every setter writes the same instance
     * and the row can be read at any point in the chain.
     */
    private final ImMessageDBBean mBean = new ImMessageDBBean();
    /** True once any field is set: an untouched builder stands for "nothing to store". */
    private boolean mFilled;

    public static MessageBuilder newInstance() {
        // Equivalent to the constructor; parsers begin their chains here.
        return new MessageBuilder();
    }

    /** The built row. */
    public ImMessageDBBean builder() {
        // Returns the row even when nothing was set, unlike getMessageDBBean, so a caller using it
        // gets a blank row instead of null.
        return mBean;
    }

    /** The row, or null when no field was set. */
    @Override
    public ImMessageDBBean getMessageDBBean() {
        // newInstance().getMessageDBBean() is null, while
        // newInstance().content("hi").getMessageDBBean() is the row. Setting a field to null, such
        // as content(null), still counts as filled.
        return mFilled ? mBean : null;
    }

    /**
     * Every setter returns through here. A setter that skipped this call would leave a builder
     * holding only its field reported as empty.
     */
    private MessageBuilder set() {
        mFilled = true;
        return this;
    }

    public MessageBuilder content(String content) {
        mBean.setContent(content);
        return set();
    }

    public MessageBuilder clientSendTime(long time) {
        mBean.setClientSendTime(time);
        return set();
    }

    public MessageBuilder sendTime(long time) {
        mBean.setSendTime(time);
        return set();
    }

    public MessageBuilder sendByMe(boolean sendByMe) {
        mBean.setSendByMe(sendByMe);
        return set();
    }

    public MessageBuilder msgId(long msgId) {
        mBean.setMsgId(msgId);
        return set();
    }

    public MessageBuilder sessionId(String sessionId) {
        mBean.setSessionId(sessionId);
        return set();
    }

    public MessageBuilder uid(long uid) {
        mBean.setUid(uid);
        return set();
    }

    public MessageBuilder toUserId(long toUserId) {
        mBean.setToUserId(toUserId);
        return set();
    }

    public MessageBuilder msgType(int msgType) {
        mBean.setMsgType(msgType);
        return set();
    }

    public MessageBuilder contentType(int contentType) {
        mBean.setContentType(contentType);
        return set();
    }

    public MessageBuilder chatType(int chatType) {
        mBean.setChatType(chatType);
        return set();
    }

    public MessageBuilder status(int status) {
        mBean.setStatus(status);
        return set();
    }

    public MessageBuilder fromType(int fromType) {
        mBean.setFromType(fromType);
        return set();
    }

    public MessageBuilder source(int source) {
        mBean.setSource(source);
        return set();
    }

    public MessageBuilder strategyType(int strategyType) {
        mBean.setStrategyType(strategyType);
        return set();
    }

    public MessageBuilder newUserStrategyType(int type) {
        mBean.setNewUserStrategyType(type);
        return set();
    }

    public MessageBuilder imageUrl(String imageUrl) {
        mBean.setImageUrl(imageUrl);
        return set();
    }

    public MessageBuilder jumpUrl(String jumpUrl) {
        mBean.setJumpUrl(jumpUrl);
        return set();
    }

    public MessageBuilder gameId(String gameId) {
        mBean.setGameId(gameId);
        return set();
    }

    public MessageBuilder isSameCity(boolean sameCity) {
        mBean.setSameCity(sameCity);
        return set();
    }

    public MessageBuilder sameCityLatLng(String latLng) {
        mBean.setSameCityLatLng(latLng);
        return set();
    }

    public MessageBuilder setId(String setId) {
        mBean.setSetId(setId);
        return set();
    }

    public MessageBuilder roomId(String roomId) {
        mBean.setRoomId(roomId);
        return set();
    }

    public MessageBuilder roomName(String roomName) {
        mBean.setRoomName(roomName);
        return set();
    }

    public MessageBuilder roomHostAvatar(String avatar) {
        mBean.setRoomHostAvatar(avatar);
        return set();
    }

    public MessageBuilder roomPwdToken(String token) {
        mBean.setRoomPwdToken(token);
        return set();
    }

    public MessageBuilder roomSource(String roomSource) {
        mBean.setRoomSource(roomSource);
        return set();
    }

    public MessageBuilder extra(String extra) {
        mBean.setExtra(extra);
        return set();
    }

    public MessageBuilder extObj(Object extObj) {
        mBean.setExtObj(extObj);
        return set();
    }

    public MessageBuilder reserve1(String value) {
        mBean.setReserve1(value);
        return set();
    }

    public MessageBuilder reverse1(String value) {
        // Delegating keeps the field write and the filled flag in one place. Only slots 1, 2 and 5
        // have a reverse alias.
        return reserve1(value);
    }

    public MessageBuilder reserve2(String value) {
        mBean.setReserve2(value);
        return set();
    }

    public MessageBuilder reverse2(String value) {
        return reserve2(value);
    }

    public MessageBuilder reserve3(String value) {
        mBean.setReserve3(value);
        return set();
    }

    public MessageBuilder reserve4(String value) {
        mBean.setReserve4(value);
        return set();
    }

    public MessageBuilder reserve5(String value) {
        mBean.setReserve5(value);
        return set();
    }

    public MessageBuilder reverse5(String value) {
        return reserve5(value);
    }

    /**
     * The int slot has only the old spelling; it writes reserveInt1.
     */
    public MessageBuilder reverseInt1(int value) {
        mBean.setReserveInt1(value);
        return set();
    }

    /** Recharge receipt: order id. */
    public MessageBuilder rechargeOrderId(String orderId) {
        // The recharge fields from here to orderTime are independent setters; a row can carry any
        // subset of them.
        mBean.setOrderId(orderId);
        return set();
    }

    /** Recharge receipt: the price paid. */
    public MessageBuilder rechargePrice(double price) {
        // Stored as the double it is given, with no rounding or currency conversion.
        mBean.setPrice(price);
        return set();
    }

    public MessageBuilder orderCurrencySymbol(String symbol) {
        mBean.setSrcCurrencySymbol(symbol);
        return set();
    }

    public MessageBuilder orderDiamondNum(int num) {
        mBean.setDiamondNum(num);
        return set();
    }

    public MessageBuilder orderState(int state) {
        mBean.setOrderState(state);
        return set();
    }

    public MessageBuilder orderTime(long time) {
        mBean.setOrderTime(time);
        return set();
    }

    public MessageBuilder channelId(String channelId) {
        mBean.setChannelId(channelId);
        return set();
    }

    public MessageBuilder postId(String postId) {
        mBean.setPostId(postId);
        return set();
    }

    public MessageBuilder postType(int postType) {
        mBean.setPostType(postType);
        return set();
    }

    public MessageBuilder postContent(String content) {
        mBean.setPostContent(content);
        return set();
    }

    public MessageBuilder postImage(String image) {
        mBean.setPostImage(image);
        return set();
    }

    public MessageBuilder postImgCount(int count) {
        mBean.setPostImgCount(count);
        return set();
    }

    public MessageBuilder postTime(long time) {
        mBean.setPostTime(time);
        return set();
    }

    public MessageBuilder isPostLiked(boolean liked) {
        mBean.setPostLiked(liked);
        return set();
    }

    public MessageBuilder serial(String serial) {
        mBean.setSerial(serial);
        return set();
    }

    public MessageBuilder reportTitle(String title) {
        mBean.setReportTitle(title);
        return set();
    }

    public MessageBuilder reportContent(String content) {
        mBean.setReportContent(content);
        return set();
    }

    public MessageBuilder imageWidth(int width) {
        // Width and height are set separately, and either one alone marks the builder as filled.
        mBean.setImageWidth(width);
        return set();
    }

    public MessageBuilder imageHeight(int height) {
        mBean.setImageHeight(height);
        return set();
    }
}
