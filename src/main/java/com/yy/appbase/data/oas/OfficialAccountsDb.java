package com.yy.appbase.data.oas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An official account and the messages it sent, as pushed in an official-account message:
 * {"said":, "sa_type":, "avatar":, "msgs": [OfficialAccountsMsgDb...]}.
 */
public class OfficialAccountsDb {
    private String said;
    private int saType;
    private String avatar;
    private final List<OfficialAccountsMsgDb> msgs = new ArrayList<>();

    public static OfficialAccountsDb fromJson(JSONObject json) {
        OfficialAccountsDb db = new OfficialAccountsDb();
        db.said = json.optString("said");
        db.saType = json.optInt("sa_type");
        db.avatar = json.optString("avatar");
        JSONArray msgs = json.optJSONArray("msgs");
        for (int i = 0; msgs != null && i < msgs.length(); i++) {
            JSONObject msg = msgs.optJSONObject(i);
            if (msg != null) {
                db.msgs.add(OfficialAccountsMsgDb.fromJson(msg));
            }
        }
        return db;
    }

    public String getSaid() {
        return said;
    }

    /** The kind of account; 3 is a game's official account. */
    public int getSaType() {
        return saType;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<OfficialAccountsMsgDb> getMsgs() {
        return msgs;
    }
}
