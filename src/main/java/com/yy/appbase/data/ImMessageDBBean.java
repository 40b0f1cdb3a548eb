/*
 * Holds one chat message as a flat set of fields, with plain getters and setters that store and
 * return values unchecked. Null, empty and zero are kept exactly as given, and unset fields read
 * as null, 0 or false. When the row is kept in a MyBox, Gson writes every non-transient field
 * under its field name and reads it back the same way; a row written before a field existed reads
 * that field as its default. The id comes from DBBean, and copy duplicates a row with that id
 * kept.
 */
package com.yy.appbase.data;

/**
 * A stored chat message row. Parsers write the reserve fields under two spellings
 * (setReverseN and setReserveN); both set the same field, read by getReserveN.
 */
public class ImMessageDBBean extends DBBean implements Cloneable {
    /**
     * Field names are also the JSON keys Gson uses when the row is stored in a MyBox, so renaming
     * a field leaves its value unread in rows stored before the rename.
     */
    private String sessionId;
    private long uid;
    private long toUserId;
    private String content;
    /**
     * msgType, contentType and chatType are plain ints with no range check here; each reads 0
     * until set.
     */
    private int msgType;
    private int contentType;
    private int chatType;
    private int status;
    private int fromType;
    private int source;
    private int ttl;
    private int strategyType;
    private int newUserStrategyType;
    private long msgId;
    private String uuid;
    /**
     * sendTime, clientSendTime, orderTime and postTime are stored as given, with no unit or clock
     * check, and each reads 0 until set.
     */
    private long sendTime;
    private long clientSendTime;
    /**
     * Booleans default to false, so a row read back without these keys counts as not sent by me,
     * unread and not same city.
     */
    private boolean sendByMe;
    private boolean read;
    private boolean sameCity;
    private String sameCityLatLng;
    /**
     * This field is named setId, so its accessors are getSetId and setSetId; setSetId does not
     * touch the row id, which DBBean's setId sets.
     */
    private String setId;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private String jumpUrl;
    private String gameId;
    private String roomId;
    private String roomName;
    private String roomPwdToken;
    private String roomSource;
    private String roomHostAvatar;
    /**
     * The five reserve strings and reserveInt1 each have two setters; whichever of setReserveN or
     * setReverseN runs last decides the value.
     */
    private String reserve1;
    private String reserve2;
    private String reserve3;
    private String reserve4;
    private String reserve5;
    private int reserveInt1;
    private String extra;
    private String serial;
    private String reportTitle;
    private String reportContent;
    private int orderState;
    private String orderId;
    private String gpOrderId;
    private long orderTime;
    /**
     * MyBox's Gson is built to write NaN and infinite doubles, so an odd price is stored rather
     * than making the save throw.
     */
    private double price;
    private String srcCurrencySymbol;
    private int diamondNum;
    private String channelId;
    private String postId;
    private String postImage;
    private String postContent;
    private int postType;
    private int postImgCount;
    private long postTime;
    private boolean postLiked;
    /**
     * transient keeps these two fields out of Gson's output and out of Java serialization, so
     * after a MyBox reload both are null and must be set again by whoever needs them.
     */
    transient private CharSequence spannableString;
    transient private Object extObj;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The sender's uid. */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /** Seconds the message lives, 0 for no limit. */
    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public int getNewUserStrategyType() {
        return newUserStrategyType;
    }

    public void setNewUserStrategyType(int newUserStrategyType) {
        this.newUserStrategyType = newUserStrategyType;
    }

    /** The server's sequence id. */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getClientSendTime() {
        return clientSendTime;
    }

    public void setClientSendTime(long clientSendTime) {
        this.clientSendTime = clientSendTime;
    }

    public boolean isSendByMe() {
        return sendByMe;
    }

    public void setSendByMe(boolean sendByMe) {
        this.sendByMe = sendByMe;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSameCity() {
        return sameCity;
    }

    public void setSameCity(boolean sameCity) {
        this.sameCity = sameCity;
    }

    /** "lat,lng" of the same-city room in a voice-room invite. */
    public String getSameCityLatLng() {
        return sameCityLatLng;
    }

    public void setSameCityLatLng(String sameCityLatLng) {
        this.sameCityLatLng = sameCityLatLng;
    }

    /** The set a shared card belongs to (share "set_id"). */
    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Size in pixels of the picture at imageUrl, 0 when unknown. */
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * getRoomeId reads the same roomId field that setRoomId writes.
     */
    public String getRoomeId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPwdToken() {
        return roomPwdToken;
    }

    public void setRoomPwdToken(String roomPwdToken) {
        this.roomPwdToken = roomPwdToken;
    }

    public String getRoomSource() {
        return roomSource;
    }

    public void setRoomSource(String roomSource) {
        this.roomSource = roomSource;
    }

    public String getRoomHostAvatar() {
        return roomHostAvatar;
    }

    public void setRoomHostAvatar(String roomHostAvatar) {
        this.roomHostAvatar = roomHostAvatar;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    /**
     * Same effect as setReserve1; the same pairing holds for reserves 2 to 5 and for the int slot.
     */
    public void setReverse1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setReverse2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public void setReverse3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public void setReverse4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public String getReserve5() {
        return reserve5;
    }

    public void setReserve5(String reserve5) {
        this.reserve5 = reserve5;
    }

    public void setReverse5(String reserve5) {
        this.reserve5 = reserve5;
    }

    public int getReserveInt1() {
        return reserveInt1;
    }

    public void setReserveInt1(int reserveInt1) {
        this.reserveInt1 = reserveInt1;
    }

    public void setReverseInt1(int reserveInt1) {
        this.reserveInt1 = reserveInt1;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    /**
     * The order fields are set one by one, and nothing here checks that state, ids, time, price,
     * currency and diamond count agree with each other.
     */
    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGpOrderId() {
        return gpOrderId;
    }

    public void setGpOrderId(String gpOrderId) {
        this.gpOrderId = gpOrderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Any double is kept, including negative values and NaN.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getSrcCurrencySymbol() {
        return srcCurrencySymbol;
    }

    public void setSrcCurrencySymbol(String srcCurrencySymbol) {
        this.srcCurrencySymbol = srcCurrencySymbol;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The post fields are independent of the room and order fields; a row may have any mix of them
     * set, and the unset ones read as null or 0.
     */
    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getPostImgCount() {
        return postImgCount;
    }

    public void setPostImgCount(int postImgCount) {
        this.postImgCount = postImgCount;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public boolean isPostLiked() {
        return postLiked;
    }

    public void setPostLiked(boolean postLiked) {
        this.postLiked = postLiked;
    }

    /** Text drawn in place of the content, not stored. */
    public CharSequence getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(CharSequence spannableString) {
        this.spannableString = spannableString;
    }

    /** What the parser attached for the receivers, not stored. */
    public Object getExtObj() {
        return extObj;
    }

    /**
     * Accepts any object, so readers must cast it to the type they expect; nothing here checks
     * that type.
     */
    public void setExtObj(Object extObj) {
        this.extObj = extObj;
    }

    /** A field-by-field copy of the row, id included. */
    public static ImMessageDBBean copy(ImMessageDBBean bean) {
        try {
            return (ImMessageDBBean) bean.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be thrown, because the class implements Cloneable and Object.clone
            // therefore succeeds; the AssertionError only turns the checked exception into an
            // unchecked one.
            throw new AssertionError(e);
        }
    }
}
