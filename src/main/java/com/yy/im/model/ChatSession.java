package com.yy.im.model;

import androidx.databinding.BaseObservable;

import com.yy.appbase.data.ChatSessionDBBean;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.im.base.IChatSession;
import com.yy.im.session.ISessionPresenter;
import com.yy.im.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row of the Messages tab, a chat or an entrance, built from its last message (T). A kind fills
 * the row's fields in initial(), which runs on construction and on every update. The row is
 * observable: a change of a shown field tells the bound views.
 * <p>
 * Session types: 0 single chat, 1 chat with an app account, 2 friend request, 3 who has seen me,
 * 4 stranger entrance, 5 game public entrance, 6 channel notice, 7 official account entrance,
 * 8 game public account chat, 9 official account chat, 11 game push, 12 common push.
 */
public abstract class ChatSession<T> extends BaseObservable implements IChatSession {
    private final int mSessionType;
    private T mLastMessage;
    private String mSessionId;
    private String mSessionFrom;
    private long mUid;
    private UserInfoKS mUserInfo;
    private List<String> mAvatarUrls;
    private int mAvatarType;
    private int mDefaultAvatar;
    private int mBgColor;
    private CharSequence mTitle;
    private boolean mTitleBold;
    private CharSequence mSubTitle;
    private long mTimestamp;
    private String mTimeStr;
    private int mUnReadCounts;
    private int mUnReadType;
    private int mOnlineState;
    private ISessionPresenter mPresenter;
    private ChatSessionDBBean mDBBean;

    public ChatSession(int sessionType, T msg) {
        mSessionType = sessionType;
        mLastMessage = msg;
        if (isUnreadIncoming(msg)) {
            mUnReadCounts = 1;
        }
        initial();
    }

    /** Fills the row's fields from the last message. */
    public abstract void initial();

    /** A newer message of this session: an unread incoming chat message adds one to the unread count. */
    public void update(T msg) {
        if (msg != mLastMessage && isUnreadIncoming(msg)) {
            mUnReadCounts++;
        }
        mLastMessage = msg;
        initial();
        notifyChange();
    }

    public T getLastMessage() {
        return mLastMessage;
    }

    private static boolean isUnreadIncoming(Object msg) {
        return msg instanceof ImMessageDBBean && !((ImMessageDBBean) msg).isSendByMe()
                && !((ImMessageDBBean) msg).isRead();
    }

    public int getSessionType() {
        return mSessionType;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /** Where the row comes from, for the reports. */
    public String getSessionFrom() {
        return mSessionFrom;
    }

    public void setSessionFrom(String sessionFrom) {
        mSessionFrom = sessionFrom;
    }

    @Override
    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    /** The peer's profile, for rows of a chat with one user; null otherwise. */
    public UserInfoKS getUserInfo() {
        return mUserInfo;
    }

    protected void setUserInfo(UserInfoKS userInfo) {
        mUserInfo = userInfo;
    }

    /** A chat folded under the stranger entrance: never answered, with a user of no follow either way. */
    public boolean isStrangerChat() {
        return false;
    }

    /** Whether the last message's time to live (ttl seconds from its send time) has run out. */
    public boolean isExpired() {
        if (!(mLastMessage instanceof ImMessageDBBean)) {
            return false;
        }
        ImMessageDBBean msg = (ImMessageDBBean) mLastMessage;
        return msg.getTtl() > 0 && msg.getSendTime() + msg.getTtl() * 1000L <= TimeUtils.getCurrentTime();
    }

    public List<String> getAvatarUrls() {
        return mAvatarUrls;
    }

    public void setAvatarUrls(List<String> avatarUrls) {
        mAvatarUrls = avatarUrls;
        notifyChange();
    }

    /** 0 one avatar, 2 several avatars side by side. */
    public int getAvatarType() {
        return mAvatarType;
    }

    public void setAvatarType(int avatarType) {
        mAvatarType = avatarType;
        notifyChange();
    }

    /** The drawable shown while an avatar loads or when there is none; 0 for the view's own. */
    public int getDefaultAvatar() {
        return mDefaultAvatar;
    }

    public void setDefaultAvatar(int defaultAvatar) {
        mDefaultAvatar = defaultAvatar;
        notifyChange();
    }

    /** The drawable behind the avatar; 0 for none. */
    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        notifyChange();
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        notifyChange();
    }

    public boolean isTitleBold() {
        return mTitleBold;
    }

    public void setTitleBold(boolean titleBold) {
        mTitleBold = titleBold;
        notifyChange();
    }

    public CharSequence getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
        notifyChange();
    }

    /** The time of the last message in milliseconds; the list is ordered by it, newest first. */
    public long getTimestamp() {
        return mTimestamp;
    }

    /** Sets the row's time and its text: "HH:mm" today, "MM-dd" this year, "yyyy-MM-dd" before. */
    public void setTime(long timestamp) {
        mTimestamp = timestamp;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        setTimeStr(timestamp > 0 ? new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp)) : "");
    }

    public String getTimeStr() {
        return mTimeStr;
    }

    public void setTimeStr(String timeStr) {
        mTimeStr = timeStr;
        notifyChange();
    }

    public int getUnReadCounts() {
        return mUnReadCounts;
    }

    public void setUnReadCounts(int unReadCounts) {
        mUnReadCounts = unReadCounts;
        notifyChange();
    }

    /** 0 the unread count shows as a number, 1 as a dot. */
    public int getUnReadType() {
        return mUnReadType;
    }

    public void setUnReadType(int unReadType) {
        mUnReadType = unReadType;
        notifyChange();
    }

    /** 0 unknown or offline, 1 online. */
    public int getOnlineState() {
        return mOnlineState;
    }

    public void setOnlineState(int onlineState) {
        mOnlineState = onlineState;
        notifyChange();
    }

    /** The presenter that handles taps on this row (rows of the presenters' kinds); null for the others. */
    public ISessionPresenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(ISessionPresenter presenter) {
        mPresenter = presenter;
    }

    /** The row to store for this session, the same row each time so a store replaces it. */
    public ChatSessionDBBean getDBBean() {
        if (mDBBean == null) {
            mDBBean = new ChatSessionDBBean();
        }
        mDBBean.setSessionId(mSessionId);
        mDBBean.setUnreadCount(mUnReadCounts);
        return mDBBean;
    }
}
