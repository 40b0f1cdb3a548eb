package com.yy.im.model;

import com.yy.appbase.data.oas.OfficialAccountsDb;
import com.yy.appbase.data.oas.OfficialAccountsMsgDb;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.im.R;
import com.yy.im.session.bean.ImOasSessionBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * A chat with an official account (type 9), from its newest pushed message: the account's
 * avatar, the message's payload title and its text. Each message the account pushes counts as
 * unread until the row is read.
 */
public class OfficialAccountChatSession extends ChatSession<ImOasSessionBean> {
    public OfficialAccountChatSession(ImOasSessionBean msg) {
        this(9, msg);
    }

    OfficialAccountChatSession(int type, ImOasSessionBean msg) {
        super(type, msg);
        setUnReadCounts(count(msg));
    }

    @Override
    public void update(ImOasSessionBean msg) {
        if (msg != getLastMessage()) {
            setUnReadCounts(getUnReadCounts() + count(msg));
        }
        super.update(msg);
    }

    private static int count(ImOasSessionBean msg) {
        OfficialAccountsDb db = msg.getOasDb();
        return db == null ? 0 : Math.max(1, db.getMsgs().size());
    }

    @Override
    public void initial() {
        ImOasSessionBean msg = getLastMessage();
        setSessionId(msg.getSessionId());
        setUid(msg.getFromUid());
        setTime(msg.getSendTime());
        OfficialAccountsDb db = msg.getOasDb();
        String title = null;
        if (db != null) {
            setAvatarUrls(Collections.singletonList(db.getAvatar() == null ? "" : db.getAvatar()));
            if (!db.getMsgs().isEmpty()) {
                OfficialAccountsMsgDb first = db.getMsgs().get(0);
                setSubTitle(first.getText());
                try {
                    title = FP.empty(first.getPayload()) ? null : new JSONObject(first.getPayload()).optString("title");
                } catch (JSONException e) {
                    title = null;
                }
            }
        }
        setTitle(FP.empty(title) ? ResourceUtils.getString(R.string.im_session_official_account) : title);
    }
}
