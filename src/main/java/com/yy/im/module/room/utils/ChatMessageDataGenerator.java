package com.yy.im.module.room.utils;

import com.yy.appbase.account.AccountUtil;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.model.ChatMessageData;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the chat rows that the app creates itself, each in the 1:1 session of the current user
 * with the given user. Row kinds (msgType): 0 text, 2 system tip, 55 game card, 56 score card,
 * 61 recommended game, 65 emotion guide, 66 expired game invite. Kinds without a row of their own
 * show their content as a tip line.
 */
public final class ChatMessageDataGenerator {
    public static final int MSG_TYPE_SYSTEM_TIP = 2;
    public static final int MSG_TYPE_GAME_CARD = 55;
    public static final int MSG_TYPE_GAME_SCORE = 56;
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_RECOMMEND_GAME = 61;
    public static final int MSG_TYPE_EMOTION_GUIDE = 65;
    public static final int MSG_TYPE_OVERDUE_GAME_INVITE = 66;
    /** The msgId of the last row made here: each row gets its own, from its time on. */
    private static final AtomicLong sLastMsgId = new AtomicLong();

    private ChatMessageDataGenerator() {
    }

    /** A grey system tip with the given text in the chat with uid. */
    public static ChatMessageData generateLocalSystemData(String content, long uid) {
        long now = System.currentTimeMillis();
        return new ChatMessageData(localRow(uid, now)
                .uid(uid)
                .toUserId(AccountUtil.getUid())
                .msgType(MSG_TYPE_SYSTEM_TIP)
                .contentType(1)
                .content(content)
                .builder());
    }

    /** A text line that uid sent to the current user at time, with the given message status. */
    public static ChatMessageData generateLocalText(long uid, String content, long time, int status) {
        return new ChatMessageData(localRow(uid, time)
                .uid(uid)
                .toUserId(AccountUtil.getUid())
                .msgType(MSG_TYPE_TEXT)
                .contentType(1)
                .status(status)
                .content(content)
                .builder());
    }

    /** A local line recommending the game gameId to play with toUid; content is the reason text. */
    public static ChatMessageData generateLocalRecommendGameData(String gameId, long toUid, String content) {
        long now = System.currentTimeMillis();
        return new ChatMessageData(localRow(toUid, now)
                .uid(toUid)
                .toUserId(AccountUtil.getUid())
                .msgType(MSG_TYPE_RECOMMEND_GAME)
                .contentType(1)
                .gameId(gameId)
                .content(content)
                .builder());
    }

    /** A local line suggesting to greet toUid with an emoji. */
    public static ChatMessageData generateLocalEmotionGuideData(long toUid, String content) {
        long now = System.currentTimeMillis();
        return new ChatMessageData(localRow(toUid, now)
                .uid(toUid)
                .toUserId(AccountUtil.getUid())
                .msgType(MSG_TYPE_EMOTION_GUIDE)
                .contentType(1)
                .content(content)
                .builder());
    }

    /**
     * The card left in the chat with uid for a game invite that was not answered: the game name as
     * content, the user name in reserve1 and where the invite came from in reserveInt1.
     */
    public static ChatMessageData generateLocalOverdueImGameInviteData(String userName, long uid, String gameName,
                                                                       String gameId, long time, int source) {
        return new ChatMessageData(localRow(uid, time)
                .uid(uid)
                .toUserId(AccountUtil.getUid())
                .msgType(MSG_TYPE_OVERDUE_GAME_INVITE)
                .contentType(1)
                .gameId(gameId)
                .content(gameName)
                .reserve1(userName)
                .reverseInt1(source)
                .builder());
    }

    /**
     * The card of a game played with targetUid: game id and name, pkId in reserve1, the mode
     * name in reserve2, ext in reserve3, the avatar in reserve5 and the game state (see
     * GameStateManager) in reserveInt1.
     */
    public static ChatMessageData generateGameCardData(GameInfo gameInfo, String pkId, long time, String modeName,
                                                       String ext, long fromUid, int gameState, String avatar,
                                                       long targetUid) {
        return new ChatMessageData(localRow(targetUid, time)
                .uid(fromUid)
                .toUserId(targetUid)
                .msgType(MSG_TYPE_GAME_CARD)
                .gameId(gameInfo.getGid())
                .content(gameInfo.getGname())
                .reserve1(pkId)
                .reserve2(modeName)
                .reserve3(ext)
                .reserve5(avatar)
                .reverseInt1(gameState)
                .builder());
    }

    /**
     * The score card of the games played with targetUid: "myScore:targetScore" as content, pkId
     * in reserve1, my avatar in reserve2 and the other's in reserve3.
     */
    public static ChatMessageData generateGameScoreData(GameInfo gameInfo, String pkId, long time, long targetUid,
                                                        String myAvatar, String targetAvatar, int myScore,
                                                        int targetScore) {
        MessageBuilder builder = localRow(targetUid, time)
                .uid(AccountUtil.getUid())
                .toUserId(targetUid)
                .msgType(MSG_TYPE_GAME_SCORE)
                .content(myScore + ":" + targetScore)
                .reserve1(pkId)
                .reserve2(myAvatar)
                .reserve3(targetAvatar);
        if (gameInfo != null) {
            builder.gameId(gameInfo.getGid());
        }
        return new ChatMessageData(builder.builder());
    }

    private static MessageBuilder localRow(long targetUid, long time) {
        return MessageBuilder.newInstance()
                .sessionId(Utils.getSessionId(AccountUtil.getUid(), targetUid))
                .msgId(sLastMsgId.updateAndGet(last -> Math.max(last + 1, time)))
                .sendTime(time)
                .clientSendTime(time)
                .sendByMe(false);
    }
}
