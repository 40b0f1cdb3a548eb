/*
 * Holds one official-account session update as values fixed in the constructor and read back
 * through getters; no argument is checked, so null references are stored and returned unchanged.
 */
package com.yy.im.session.bean;

import com.yy.appbase.data.oas.OfficialAccountsDb;

/** An official account's pushed messages as one session update: the session, time, seq, sender and the account data. */
public class ImOasSessionBean {
    private final String sessionId;
    private final long sendTime;
    private final String seq;
    private final long fromUid;
    /**
     * Stored by reference, so getOasDb hands back the same object and changes made through it are
     * seen by every holder of this bean.
     */
    private final OfficialAccountsDb oasDb;

    public ImOasSessionBean(String sessionId, long sendTime, String seq, long fromUid, OfficialAccountsDb oasDb) {
        this.sessionId = sessionId;
        this.sendTime = sendTime;
        this.seq = seq;
        this.fromUid = fromUid;
        this.oasDb = oasDb;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSeq() {
        return seq;
    }

    public long getFromUid() {
        return fromUid;
    }

    public OfficialAccountsDb getOasDb() {
        return oasDb;
    }
}
