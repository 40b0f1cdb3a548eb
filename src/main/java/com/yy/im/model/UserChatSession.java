package com.yy.im.model;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;

import org.json.JSONException;

import java.util.Collections;

/**
 * A chat with one account, from its stored messages: the peer's nick and avatar come from the
 * user-info module and follow its changes; the digest and the time come from the last message.
 */
public abstract class UserChatSession extends ChatSession<ImMessageDBBean> {
    private KvoBinder mBinder;

    UserChatSession(int sessionType, ImMessageDBBean msg) {
        super(sessionType, msg);
    }

    @Override
    public void initial() {
        ImMessageDBBean msg = getLastMessage();
        setSessionId(msg.getSessionId());
        // A notice card (msgType 42) keeps a DigestData as JSON: the row shows its text.
        setSubTitle(msg.getMsgType() == 42 ? digestText(msg.getContent()) : msg.getContent());
        setTime(msg.getSendTime());
        long uid = peerUid(msg);
        if (uid != getUid() || getUserInfo() == null) {
            setUid(uid);
            UserInfoModule module = KvoModuleManager.getModule(UserInfoModule.class);
            if (module != null && uid > 0) {
                UserInfoKS info = module.getUserInfo(uid, null);
                setUserInfo(info);
                if (mBinder == null) {
                    mBinder = new KvoBinder(this);
                }
                mBinder.singleBindSourceTo(info);
            }
        }
        if (FP.empty(getTitle())) {
            setTitle(String.valueOf(uid));
        }
    }

    /** The text of a notice card: the content of its DigestData. */
    private static String digestText(String json) {
        try {
            return JsonParser.obtainJSONObject(json).optString("content");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The other account of a message: its sender, or for a message sent by me its receiver, which a
     * session id "s_a_b" also names.
     */
    public static long peerUid(ImMessageDBBean msg) {
        if (!msg.isSendByMe()) {
            return msg.getUid();
        }
        if (msg.getToUserId() > 0) {
            return msg.getToUserId();
        }
        String[] parts = msg.getSessionId() == null ? new String[0] : msg.getSessionId().split("_");
        long me = AccountUtil.getUid();
        for (int i = 1; i < parts.length; i++) {
            long uid = StringUtils.parseLong(parts[i]);
            if (uid > 0 && uid != me) {
                return uid;
            }
        }
        return 0;
    }

    @KvoMethodAnnotation(name = "nick", sourceClass = UserInfoKS.class, thread = 1)
    public void onNickChange(KvoEventIntent intent) {
        String nick = (String) intent.newValue();
        if (!FP.empty(nick)) {
            setTitle(nick);
        }
    }

    @KvoMethodAnnotation(name = "avatar", sourceClass = UserInfoKS.class, thread = 1)
    public void onAvatarChange(KvoEventIntent intent) {
        String avatar = (String) intent.newValue();
        setAvatarUrls(Collections.singletonList(avatar == null ? "" : avatar));
    }
}
