/*
 * Builds the single list entry that stands for all stranger chats, from a StrangerMessage carrying
 * those chats' sessions. initial sets the fixed look and the id "-3", and when sessions exist it
 * shows up to four avatars and copies the time and a "nick:subtitle" line from the first session.
 * If that first user's info is still loading, and for the stranger unread counter, it binds KVO
 * sources so onUserInfoChange and onUnReadChange keep the subtitle and count current afterwards.
 * initial must run first, since both callbacks rely on what it stores.
 */
package com.yy.im.model;

import android.text.TextUtils;

import com.yy.appbase.im.SessionUnread;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.im.ImModuleData;
import com.yy.im.R;

import java.util.ArrayList;
import java.util.List;

public class StrangerEntranceSession extends ChatSession<StrangerMessage> {
    private static final String TAG = "StrangerEntranceSession";
    /**
     * First session of the stranger list, captured by initial; the subtitle is built from its
     * text, and nick updates are ignored while it is null.
     */
    private ChatSession mFirstSession;
    private KvoBinder mBinder = null;
    /**
     * Set once the unread counter is bound, so calling initial again does not bind it a second
     * time.
     */
    private boolean binded = false;

    public StrangerEntranceSession(StrangerMessage data) {
        super(4, data);
    }

    @Override
    public void initial() {
        // Created lazily; both binding calls below use it.
        if (null == mBinder) {
            mBinder = new KvoBinder(this);
        }

        StrangerMessage message = getLastMessage();

        setAvatarType(2);
        setUnReadType(1);
        setTitleBold(true);
        setBgColor(R.drawable.shape_corner_59c1ff);
        setDefaultAvatar(R.drawable.shape_corner_33000000);
        setTitle(ResourceUtils.getString(R.string.title_stranger_message));
        setOnlineState(0);

        setSessionId("-3");
        setSessionFrom("0");

        List<ChatSession> sessions = message.chatSessions;
        if (!FP.empty(sessions)) {
            List<String> avatarUrls = new ArrayList<>(sessions.size());

            // Takes the first avatar of each session, substituting "" when a session has none so
            // it still fills a slot, and stops at four: six sessions give four URLs.
            for (ChatSession session : sessions) {
                List<String> urls = session.getAvatarUrls();
                if (null == urls) {
                    urls = new ArrayList<>(1);
                }

                if (urls.isEmpty()) {
                    urls.add("");
                }

                avatarUrls.add(urls.get(0));
                if (avatarUrls.size() >= 4) {
                    break;
                }
            }

            setAvatarUrls(avatarUrls);
            // Several avatars use type 2; a single session falls back to type 0.
            if (avatarUrls.size() > 1) {
                setAvatarType(2);
            } else {
                setAvatarType(0);
            }

            ChatSession session = sessions.get(0);
            mFirstSession = session;

            setTimeStr(session.getTimeStr());

            UserInfoKS userInfoDetail = session.getUserInfo();
            // Falls back to the user info module's cache when the session carries no user info.
            if (null == userInfoDetail) {
                UserInfoModule userInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
                if (null != userInfoModule) {
                    userInfoDetail = userInfoModule.getCacheUserInfo(session.getUid());
                }
            }

            if (null != userInfoDetail) {
                if (userInfoDetail.isLoadFinish()) {
                    updateSubTitle(userInfoDetail);
                } else {
                    mBinder.singleBindSourceTo(userInfoDetail);
                }
            }

            setUnReadType(1);
            ImModuleData moduleData = KvoModuleManager.getModuleData(ImModule.class);
            if (null != moduleData && !binded) {
                mBinder.singleBindSourceTo(moduleData.mStrangerSessionUnread);
                binded = true;
            }
        }
    }

    @KvoMethodAnnotation(name = "nick", sourceClass = UserInfoKS.class, thread = 1)
    public void onUserInfoChange(KvoEventIntent intent) {
        if (null != mFirstSession) {
            UserInfoKS source = (UserInfoKS) intent.source();
            updateSubTitle(source);
        }
    }

    @KvoMethodAnnotation(sourceClass = SessionUnread.class, name = "count", thread = 1)
    public void onUnReadChange(KvoEventIntent intent) {
        // Null values are skipped, so the count keeps its last value.
        Integer value = (Integer) intent.caseNewValue(0);
        if (null != value) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "sender:%s", value);
            }

            setUnReadCounts(value);
        }
    }

    private void updateSubTitle(UserInfoKS userInfoDetail) {
        // Does nothing when any piece is null, leaving the old subtitle; nick "abc" and subtitle
        // "hi" give "abc:hi".
        if (!FP.anyNull(userInfoDetail, userInfoDetail.nick, mFirstSession, mFirstSession.getSubTitle())) {
            CharSequence sequence = TextUtils.concat(new CharSequence[]{
                    userInfoDetail.nick,
                    ":",
                    mFirstSession.getSubTitle()
            });

            setSubTitle(sequence);
        }
    }
}
