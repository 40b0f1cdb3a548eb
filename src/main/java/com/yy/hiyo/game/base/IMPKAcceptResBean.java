package com.yy.hiyo.game.base;

/** Answer of the game server to accepting a PK invite: the result code and the room to join. */
public class IMPKAcceptResBean {
    public long code;
    public String gameId;
    public String pkId;
    public boolean accept;
    public boolean goldGame;
    public Resource resource = new Resource();

    public long getCode() {
        return code;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPkId() {
        return pkId;
    }

    public boolean isAccept() {
        return accept;
    }

    public boolean isGoldGame() {
        return goldGame;
    }

    public Resource getResource() {
        return resource;
    }

    /** Where the accepted game is played: its url, its room and the payload passed to the game. */
    public static class Resource {
        public String url;
        public String roomid;
        public String payload;

        public String getUrl() {
            return url;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getPayload() {
            return payload;
        }
    }
}
