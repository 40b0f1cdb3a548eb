/*
 * Holds one game invitation or its reply with a getter and setter per field and no logic.
 * Serializable lets the whole object go through Java object serialization, for example to cross
 * components as one value. Nothing is checked on set: ints and longs default to 0, strings to null
 * and booleans to false. A freshly built model therefore reads as type 0, an invite, with from 0,
 * sent by this user, until the setters run. The sender fields (ids, name, avatar, sex, shadowUid)
 * and the receiver fields (id, name) are filled separately, and the class does not tie one to the
 * other.
 */
package com.yy.appbase.im;

import java.io.Serializable;

/** A game invite or its answer (cancel, reject, accept) as exchanged in a 1:1 chat. */
public class GameMessageModel implements Serializable {
    /**
     * Raw int with no range check; a value outside 0 to 3 passes through unchanged and matches
     * none of the meanings in getType's comment.
     */
    private int type;
    /**
     * Only 0 has a meaning given here; callers must treat any other value as not sent by this
     * user.
     */
    private int from;
    private String pkId;
    private String gameId;
    private String gameName;
    private int gameVersion;
    private int gameTemplate;
    /**
     * teamId, fromTeamInvite and gameTemplate describe team-game invites; each is stored
     * independently, so a model can carry a team id with fromTeamInvite false.
     */
    private String teamId;
    private boolean fromTeamInvite;
    /**
     * Defaults to false, so a model built without setGoldGame reads as a non-gold game.
     */
    private boolean goldGame;
    /**
     * gameTimeLimitType, inviteType, source and imGameInviteSource are separate int codes with no
     * constants declared here; each defaults to 0 and is stored without validation.
     */
    private int gameTimeLimitType;
    private int inviteType;
    private int source;
    private int imGameInviteSource;
    /**
     * Copied as given; the class does no clock conversion or comparison with local time.
     */
    private long serverTime;
    private String roomId;
    /**
     * Kept as opaque text; this class neither parses nor checks it.
     */
    private String infoPayload;
    private String content;
    /**
     * A fromUserId of 0 is indistinguishable from a model whose sender was never set.
     */
    private long fromUserId;
    private String fromUserName;
    private String fromUserAvatar;
    private int fromUserSex;
    /**
     * Stored apart from fromUserId, so both ids must be set for the shadow account to be known.
     */
    private long shadowUid;
    /**
     * The receiver carries only an id and a name, with no avatar or sex as the sender has.
     */
    private long toUserId;
    private String toUserName;

    /** 0 invite, 1 cancel, 2 reject, 3 accept. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 0 when this user sent it. */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    /** The team mode of a team-game invite. */
    public int getGameTemplate() {
        return gameTemplate;
    }

    public void setGameTemplate(int gameTemplate) {
        this.gameTemplate = gameTemplate;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean isFromTeamInvite() {
        return fromTeamInvite;
    }

    public void setFromTeamInvite(boolean fromTeamInvite) {
        this.fromTeamInvite = fromTeamInvite;
    }

    public boolean isGoldGame() {
        return goldGame;
    }

    public void setGoldGame(boolean goldGame) {
        this.goldGame = goldGame;
    }

    public int getGameTimeLimitType() {
        return gameTimeLimitType;
    }

    public void setGameTimeLimitType(int gameTimeLimitType) {
        this.gameTimeLimitType = gameTimeLimitType;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getImGameInviteSource() {
        return imGameInviteSource;
    }

    public void setImGameInviteSource(int imGameInviteSource) {
        this.imGameInviteSource = imGameInviteSource;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getInfoPayload() {
        return infoPayload;
    }

    public void setInfoPayload(String infoPayload) {
        this.infoPayload = infoPayload;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public int getFromUserSex() {
        return fromUserSex;
    }

    public void setFromUserSex(int fromUserSex) {
        this.fromUserSex = fromUserSex;
    }

    /** The account shown in place of the sender (an AI player's), 0 when none. */
    public long getShadowUid() {
        return shadowUid;
    }

    public void setShadowUid(long shadowUid) {
        this.shadowUid = shadowUid;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
}
