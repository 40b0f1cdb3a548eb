/*
 * Turns IM messages into IIMdata objects by picking a parser from each message's inner type. The
 * constructor fills msgParseList with BaseImParse instances, keyed by MsgInnerType values plus the
 * local codes 1000 to 1004, and most of them share one MsgParseHandler callback. A received
 * message goes through parseMsg(MsgData), which looks it up in msgParseList, then oldMsgParseList,
 * then the no-support parser. appendCommonParam then copies source, ttl and uuid into the result's
 * DB bean and may schedule an expiry sweep. A stored row goes through parseMsg(ImMessageDBBean),
 * which uses parseImDBBean or falls back to a plain ChatMessageData, and both entry points are
 * synchronized on the dispatcher.
 */
package com.yy.im.parse;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.im.ImMsgUtils;
import com.yy.hiyo.im.base.MsgData;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.im.chatim.BaseImParse;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.ExpiredMsgFilter;
import com.yy.im.parse.item.GameResultSayHello;
import com.yy.im.parse.item.MsgFriendGuide;
import com.yy.im.parse.item.MsgImGameIncompatible;
import com.yy.im.parse.item.MsgImGameInvalid;
import com.yy.im.parse.item.MsgImOnline;
import com.yy.im.parse.item.MsgImUserLeaveRoom;
import com.yy.im.parse.item.MsgInnerAcceptPk;
import com.yy.im.parse.item.MsgInnerAgreeFriend;
import com.yy.im.parse.item.MsgInnerBBSAttention;
import com.yy.im.parse.item.MsgInnerBBSCommonNotify;
import com.yy.im.parse.item.MsgInnerBBSDigest;
import com.yy.im.parse.item.MsgInnerBbsFollowNotice;
import com.yy.im.parse.item.MsgInnerBbsNotice;
import com.yy.im.parse.item.MsgInnerBbsShare;
import com.yy.im.parse.item.MsgInnerBigEmoji;
import com.yy.im.parse.item.MsgInnerBigShare;
import com.yy.im.parse.item.MsgInnerBindPermission;
import com.yy.im.parse.item.MsgInnerCancelPk;
import com.yy.im.parse.item.MsgInnerCertification;
import com.yy.im.parse.item.MsgInnerChannelInvite;
import com.yy.im.parse.item.MsgInnerChannelInviteShare;
import com.yy.im.parse.item.MsgInnerChannelNotify;
import com.yy.im.parse.item.MsgInnerChannelSitDownNotify;
import com.yy.im.parse.item.MsgInnerContactsQuizOfficialWelcom;
import com.yy.im.parse.item.MsgInnerContactsQuizRegisterNotify;
import com.yy.im.parse.item.MsgInnerCustomerServiceNotify;
import com.yy.im.parse.item.MsgInnerEm;
import com.yy.im.parse.item.MsgInnerEmojiLike;
import com.yy.im.parse.item.MsgInnerFloating;
import com.yy.im.parse.item.MsgInnerFollowNotice;
import com.yy.im.parse.item.MsgInnerFriend;
import com.yy.im.parse.item.MsgInnerFriendInvite;
import com.yy.im.parse.item.MsgInnerGLike;
import com.yy.im.parse.item.MsgInnerGameNotify;
import com.yy.im.parse.item.MsgInnerGamePublic;
import com.yy.im.parse.item.MsgInnerGameTxtPic;
import com.yy.im.parse.item.MsgInnerImGift;
import com.yy.im.parse.item.MsgInnerImImgIllegalNotify;
import com.yy.im.parse.item.MsgInnerImJump;
import com.yy.im.parse.item.MsgInnerLike;
import com.yy.im.parse.item.MsgInnerMatchFriend;
import com.yy.im.parse.item.MsgInnerNewFriend;
import com.yy.im.parse.item.MsgInnerNewUserGuide;
import com.yy.im.parse.item.MsgInnerNoSupport;
import com.yy.im.parse.item.MsgInnerOfficialAccount;
import com.yy.im.parse.item.MsgInnerOutOfLine;
import com.yy.im.parse.item.MsgInnerPK;
import com.yy.im.parse.item.MsgInnerPic;
import com.yy.im.parse.item.MsgInnerPkOverdue;
import com.yy.im.parse.item.MsgInnerPostLike;
import com.yy.im.parse.item.MsgInnerPostTagRemovedNotice;
import com.yy.im.parse.item.MsgInnerPush;
import com.yy.im.parse.item.MsgInnerRadioChannelNotify;
import com.yy.im.parse.item.MsgInnerRecharge;
import com.yy.im.parse.item.MsgInnerRechargeWarning;
import com.yy.im.parse.item.MsgInnerRecommendFriend;
import com.yy.im.parse.item.MsgInnerRedPacketInvite;
import com.yy.im.parse.item.MsgInnerRejectPk;
import com.yy.im.parse.item.MsgInnerReport;
import com.yy.im.parse.item.MsgInnerSmallShare;
import com.yy.im.parse.item.MsgInnerSocialTxtPic;
import com.yy.im.parse.item.MsgInnerTagAdmin;
import com.yy.im.parse.item.MsgInnerTxt;
import com.yy.im.parse.item.MsgInnerTxtPic;
import com.yy.im.parse.item.MsgInnerTxtPicChannelGuide;
import com.yy.im.parse.item.MsgInnerVoice;
import com.yy.im.parse.item.MsgInnerVoiceChatInvite;
import com.yy.im.parse.item.MsgInnerWinner;
import com.yy.im.parse.item.MsgInnnerFamilyRank;

import ikxd.msg.MsgInnerType;

import org.json.JSONObject;

public class ImMsgParseDispatch {
    private static String TAG = com.yy.im.parse.ImMsgParseDispatch.class.getSimpleName();

    /**
     * Client-side inner type outside MsgInnerType that shares the int key space with protocol
     * values; it must not equal any MsgInnerType value used here, because registerParse keeps only
     * the first parser per key.
     */
    public final static int IM_ONLINE_MSG = 1000;

    /**
     * Like IM_ONLINE_MSG, codes 1001 to 1004 are local keys, each registered below with its own
     * parser.
     */
    public final static int GAME_INVALID_MSG = 1001;  // 游戏失效

    public final static int GAME_INCOMPATIBLE_MSG = 1002; // 游戏不兼容

    public final static int IM_USER_LEAVE_ROOM_MSG = 1003; // 用户离开房间

    public final static int IM_GAME_RESULT_SAY_HELLO = 1004; // 游戏结束，打招呼

    /**
     * Main parser table keyed by inner type, filled only in the constructor and afterwards only
     * read through the synchronized entry points.
     */
    private final SparseArray<BaseImParse> msgParseList = new SparseArray();

    /**
     * 旧系统的msg解析，注册后不需要去别的地方修改，但尽量不要用
     */
    private final SparseArray<IImMsgParse> oldMsgParseList = new SparseArray();

    /**
     * Fallback parser for any MsgData whose type is in neither table; it is final, so the
     * constructor must assign it.
     */
    private final MsgInnerNoSupport msgInnerNoSupport;

    /**
     * A single handler is created per dispatcher and passed to every parser built with a callback,
     * so they all report through the same object.
     */
    private IMsgParseCtlCallback callback;


    public ImMsgParseDispatch(Context context) {
        callback = new MsgParseHandler(context);

        // The PK invite and the independent game invite are parsed by the same class, each through
        // its own instance.
        registerParse(MsgInnerType.kMsgInnerPK.getValue(), new MsgInnerPK(callback));

        registerParse(MsgInnerType.kMsgInnerIndependentGameInvite.getValue(), new MsgInnerPK(callback));

        registerParse(MsgInnerType.kMsgInnerAcceptPk.getValue(),
                new MsgInnerAcceptPk(callback));

        registerParse(MsgInnerType.kMsgInnerCancelPk.getValue(),
                new MsgInnerCancelPk(callback));

        registerParse(MsgInnerType.kMsgInnerRejectPk.getValue(),
                new MsgInnerRejectPk(callback));

        registerParse(MsgInnerType.kMsgInnerTxt.getValue(),
                new MsgInnerTxt(callback));

        registerParse(MsgInnerType.kMsgInnerPic.getValue(),
                new MsgInnerPic(callback));

        registerParse(MsgInnerType.kMsgInnerTxtPic.getValue(),
                new MsgInnerTxtPic(callback));

        registerParse(MsgInnerType.kMsgInnerLike.getValue(),
                new MsgInnerLike(callback));

        // Registered under the local code 1000 rather than under a MsgInnerType value.
        registerParse(IM_ONLINE_MSG,
                new MsgImOnline(callback));

        registerParse(MsgInnerType.kMsgInnerAgreeFriend.getValue(),
                new MsgInnerAgreeFriend(callback));

        // 匹配
        registerParse(MsgInnerType.kMsgInnerMatchFriend.getValue(),
                new MsgInnerMatchFriend());

        registerParse(MsgInnerType.kMsgInnerEmojiLike.getValue(),
                new MsgInnerEmojiLike(callback));

        registerParse(MsgInnerType.kMsgInnerReport.getValue(),
                new MsgInnerReport(callback));

        // em
        registerParse(MsgInnerType.kMsgInnerEm.getValue(),
                new MsgInnerEm(callback));

        // 游戏无效
        registerParse(GAME_INVALID_MSG,
                new MsgImGameInvalid(callback));

        registerParse(MsgInnerType.kMsgInnerGLike.getValue(),
                new MsgInnerGLike(callback));

        // 新好友
        registerParse(MsgInnerType.kMsgInnerNewFriend.getValue(),
                new MsgInnerNewFriend(callback));

        // 游戏与房间人数不兼容
        registerParse(GAME_INCOMPATIBLE_MSG,
                new MsgImGameIncompatible());

        // 互相加了好友
        registerParse(MsgInnerType.kMsgInnerFriend.getValue(),
                new MsgInnerFriend(callback));

        // 下线消息
        registerParse(MsgInnerType.kMsgInnerOutOfLine.getValue(),
                new MsgInnerOutOfLine());

        // 图文混排
        registerParse(MsgInnerType.kMsgInnerGameTxtPic.getValue(),
                new MsgInnerGameTxtPic(callback));
        // IM跳转
        registerParse(MsgInnerType.kMsgInnerIMJump.getValue(), new MsgInnerImJump(callback));
        // 通讯录好友注册通知
        registerParse(MsgInnerType.kMsgInnerContactsQuizRegisterNotify.getValue(), new MsgInnerContactsQuizRegisterNotify(callback));
        // 通讯录官方欢迎语
        registerParse(MsgInnerType.kMsgInnerContactsQuizOfficialWelcome.getValue(), new MsgInnerContactsQuizOfficialWelcom(callback));
        // 邀请语音聊天
        registerParse(MsgInnerType.kMsgInnerVoiceChatInvite.getValue(), new MsgInnerVoiceChatInvite(callback));
        // 房间发红包
        registerParse(MsgInnerType.kMsgInnerRoomRedPacket.getValue(), new MsgInnerRedPacketInvite(callback));
        registerParse(MsgInnerType.kMsgInnerPush.getValue(), new MsgInnerPush(callback));
        // 客服消息
        registerParse(MsgInnerType.kMsgInnerCustomerServiceNotify.getValue(),
                new MsgInnerCustomerServiceNotify(callback));

        // IM用户离开房间
        registerParse(IM_USER_LEAVE_ROOM_MSG, new MsgImUserLeaveRoom());

        // 游戏结束，B收到A的招呼
        registerParse(IM_GAME_RESULT_SAY_HELLO, new GameResultSayHello());

        // Constructed without the shared callback, like several other parsers in this constructor.
        registerParse(MsgInnerType.kMsgInnerGameNotify.getValue(), new MsgInnerGameNotify());

        registerParse(MsgInnerType.kMsgInnerRechargeGift.getValue(), new MsgInnerImGift(callback));

        // 充值 充值预警
        registerParse(MsgInnerType.kMsgInnerRechargeWarn.getValue(), new MsgInnerRechargeWarning(callback));

        // Reuses the MsgInnerTxtPic class for a second inner type, so kMsgInnerTxtPic and
        // kMsgInnerIMTxtPic are parsed by the same logic.
        registerParse(MsgInnerType.kMsgInnerIMTxtPic.getValue(), new MsgInnerTxtPic(callback));
        // 悬浮消息
        registerParse(MsgInnerType.kMsgInnerFloating.getValue(), new MsgInnerFloating(callback));

        registerParse(MsgInnerType.kMsgInnerWinner.getValue(), new MsgInnerWinner(callback));

        // 频道邀请横幅通知
        registerParse(MsgInnerType.kMsgInnerChannelInvite.getValue(), new MsgInnerChannelInvite(callback));
        registerParse(MsgInnerType.kMsgInnerGamePublic.getValue(), new MsgInnerGamePublic(callback));
        // 授权Facebook和通讯录消息通知
        registerParse(MsgInnerType.kMsgInnerGuideBindFBContact.getValue(), new MsgInnerBindPermission(callback));
        // 真人推荐
        registerParse(MsgInnerType.kMsgInnerClickTextJumpIM.getValue(), new MsgInnerRecommendFriend(callback));
        // 只解析用
        registerParse(MsgInnerType.kMsgInnerFriendGuide.getValue(), new MsgFriendGuide());
        // 语音消息
        registerParse(MsgInnerType.kMsgInnerVoice.getValue(), new MsgInnerVoice(callback));
        // bbs banner
        registerParse(MsgInnerType.kMsgInnerBBS.getValue(), new MsgInnerBbsNotice(callback));
        // bbs通知消息通用content
        registerParse(MsgInnerType.kMsgInnerBBSCommonNotify.getValue(), new MsgInnerBBSCommonNotify(callback));
        // im大表情
        registerParse(MsgInnerType.kMsgInnerBigEmoji.getValue(), new MsgInnerBigEmoji(callback));
        //频道邀请文本+图片
        registerParse(MsgInnerType.kMsgInnerGameChannelGuideTxtPic.getValue(), new MsgInnerTxtPicChannelGuide(callback));

        registerParse(MsgInnerType.kMsgInnerOfficialAccount.getValue(), new MsgInnerOfficialAccount(callback));

        registerParse(MsgInnerType.kMsgInnerSocialTxtPic.getValue(), new MsgInnerSocialTxtPic(callback));

        // 主播预告
        registerParse(MsgInnerType.kMsgInnerAnchorChannelSitdownNotify.getValue(), new MsgInnerChannelSitDownNotify
                .MgsInnerAnchorSitDownNotify(callback));
        // 关注主播预告
        registerParse(MsgInnerType.kMsgInnerFriendChannelSitdownNotify.getValue(), new MsgInnerChannelSitDownNotify
                .MsgInnerFriendSitDownNotify(callback));

        registerParse(MsgInnerType.kMsgInnerBBSNotify.getValue(), new MsgInnerBbsFollowNotice(callback));
        // 图片违规通知
        registerParse(MsgInnerType.kMsgInnerIMImageIllegalNotify.getValue(), new MsgInnerImImgIllegalNotify(callback));

        // 频道通知
        registerParse(MsgInnerType.kMsgInnerChannelNotify.getValue(), new MsgInnerChannelNotify(callback));
        // 电台频道推送
        registerParse(MsgInnerType.kMsgInnerRadioPush.getValue(), new MsgInnerRadioChannelNotify(callback));
        // 大名片连接
        registerParse(MsgInnerType.kMsgInnerShareBigCard.getValue(), new MsgInnerBigShare(callback));
        // 解析小名片
        registerParse(MsgInnerType.kMsginnerShareSmallCard.getValue(), new MsgInnerSmallShare(callback));

        registerParse(MsgInnerType.kMsgInnerBBSPost.getValue(), new MsgInnerBBSAttention(callback));

        registerParse(MsgInnerType.kMsgInnerBBSDigestPostNotify.getValue(), new MsgInnerBBSDigest(callback));

        //pk过期
        registerParse(MsgInnerType.kMsgInnerPKOverdue.getValue(), new MsgInnerPkOverdue(callback));

        registerParse(MsgInnerType.kMsgInnerRecharge.getValue(), new MsgInnerRecharge(callback));

        // 新用户引导消息
        registerParse(MsgInnerType.kMsgInnerNewUserPath.getValue(), new MsgInnerNewUserGuide(callback));

        // 粉丝增长
        registerParse(MsgInnerType.kMsgInnerFollow.getValue(), new MsgInnerFollowNotice(callback));

        // 认证通知
        registerParse(MsgInnerType.kMsgInnerCertification.getValue(), new MsgInnerCertification(callback));
        // 邀请好友加入频道
        registerParse(MsgInnerType.kMsgInnerChannelMemberInivte.getValue(), new MsgInnerChannelInviteShare(callback));
        //标签被删除通知
        registerParse(MsgInnerType.kMsgInnerPostTagRemoved.getValue(), new MsgInnerPostTagRemovedNotice(callback));
        // 解析标签管理员
        registerParse(MsgInnerType.kMsgInnerTagAdmin.getValue(),
                new MsgInnerTagAdmin(callback));

        //解析分享
        registerParse(MsgInnerType.kMsgInnerBbsShare.getValue(),
                new MsgInnerBbsShare(callback));

        // 好友加入通知
        registerParse(MsgInnerType.kMsgInnerFriendsJoinHago.getValue(),
                new MsgInnerFriendInvite(callback));
        //家族排行
        registerParse(MsgInnerType.KMsgInnerFamilyRank.getValue(),
                new MsgInnnerFamilyRank(callback));
        // BBS被点赞
        registerParse(MsgInnerType.kMsgInnerBBSLike.getValue(), new MsgInnerPostLike());
        // Assigned last, after all registrations; it is not stored in msgParseList and is reached
        // only through getParse.
        msgInnerNoSupport = new MsgInnerNoSupport();
    }

    /**
     * Parses one received message. Returns null for null input, when the chosen parser returns
     * null, or when a parser throws in a non-debuggable build.
     */
    public synchronized IIMdata parseMsg(MsgData msgItem) {
        if (msgItem == null) {
            return null;
        }
        // Narrowed to int because SparseArray keys are ints; the same value selects the parser in
        // getParse.
        int type = (int) msgItem.getMsgInnertype();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "parseMsg sessionId:%s，msgInnertype:%d", msgItem.getSessionId(), type);
        }

        IIMdata builder = null;
        // Release builds log the exception and return null, so one bad message does not reach the
        // caller as an exception; debuggable builds let it propagate.
        if (!RuntimeContext.sIsDebuggable) {
            try {
                builder = getParse(msgItem, type);
            } catch (Exception e) {
                MLog.error(TAG, e);
            }
        } else {
            builder = getParse(msgItem, type);
        }
        return builder;
    }

    /**
     * Rebuilds message data from a stored row by its saved msgType. It has the same null handling
     * and release-build exception catching as the MsgData overload, but appends no common params.
     */
    public synchronized IIMdata parseMsg(ImMessageDBBean msgItem) {
        if (msgItem == null) {
            return null;
        }

        // The stored msgType is looked up in the same msgParseList, so it has to hold the same
        // inner-type values that were used as keys at registration.
        int type = msgItem.getMsgType();
        IIMdata builder = null;
        if (!RuntimeContext.sIsDebuggable) {
            try {
                builder = getIMData(msgItem, type);
            } catch (Exception e) {
                MLog.error(TAG, e);
            }
        } else {
            builder = getIMData(msgItem, type);
        }
        return builder;
    }

    /**
     * Only msgParseList is consulted here. Unregistered types, including ones the live path would
     * send to the old table or to the no-support parser, become a generic ChatMessageData wrapping
     * the row.
     */
    private IIMdata getIMData(ImMessageDBBean msgItem, int type) {
        BaseImParse parse;
        IIMdata data = null;
        if ((parse = msgParseList.get(type)) != null) {
            // The parser rebuilds from the stored bean, not from raw MsgData.
            data = parse.parseImDBBean(msgItem);
        } else {
            data = new ChatMessageData(msgItem);
        }
        return data;
    }

    /**
     * Lookup order is msgParseList, then oldMsgParseList, then msgInnerNoSupport. A type
     * present in both tables always uses msgParseList.
     */
    private IIMdata getParse(MsgData msgItem, int type) {
        // Assigning parse inside the condition lets a single SparseArray lookup both test for the
        // type and fetch its parser.
        BaseImParse parse;
        IIMdata data = null;
        if ((parse = msgParseList.get(type)) != null) {
            data = parse.parseMsg(msgItem);
        } else {
            // 暂时保存兼容，之前没有的旧代码保存下来
            IImMsgParse oldParse;
            // The legacy table is reached only when msgParseList has no entry for this type.
            if ((oldParse = oldMsgParseList.get(type)) != null) {
                data = oldParse.parseMsg(msgItem);
            } else {
                // Unknown types are handed to the no-support parser rather than rejected, so they
                // still reach appendCommonParam.
                data = msgInnerNoSupport.parseMsg(msgItem);
            }
        }
        // Runs on every path, including the no-support fallback, so any result with a DB bean gets
        // source, ttl and uuid.
        return appendCommonParam(data, msgItem);
    }

    /**
     * Ignores null parsers and keeps the first parser for each type. A later call with the same
     * type is silently dropped, so the constructor's registration order decides which parser
     * handles a type.
     */
    private void registerParse(int type, BaseImParse parse) {
        if (parse != null && msgParseList.get(type) == null) {
            msgParseList.put(type, parse);
        }
    }

    /**
     * The legacy table follows the same rules: null parsers are ignored and the first parser
     * registered for a type is kept.
     */
    private void registerParse(int type, IImMsgParse parse) {
        if (parse != null && oldMsgParseList.get(type) == null) {
            oldMsgParseList.put(type, parse);
        }
    }

    /**
     * Copies per-message metadata from the raw JSON onto the parsed result's DB bean and returns
     * the same object it was given.
     */
    private IIMdata appendCommonParam(IIMdata messageBuilder, MsgData item) {
        if (messageBuilder != null) {
            // Only the first JSON object of the returned pair is used here.
            Pair<JSONObject, JSONObject> pair = ImMsgUtils.parseMsgJson(item.getMsg());
            JSONObject msgJson = pair.first;

            // A result without a DB bean is returned untouched, without uuid as well as without
            // source and ttl.
            if (messageBuilder.getMessageDBBean() == null) {
                return messageBuilder;
            }

            // With no JSON object, source and ttl stay as the parser set them and no sweep is
            // scheduled.
            if (msgJson != null) {
                // source is overwritten only when the key is present, so a value set by the parser
                // survives otherwise.
                if (msgJson.has("source"))
                    messageBuilder.getMessageDBBean().setSource(msgJson.optInt("source"));

                // ttl is always written, and a missing or non-numeric field gives 0, replacing
                // whatever the parser set. For example, {"ttl":60} sets 60 and {} sets 0.
                int ttl = msgJson.optInt("ttl", 0);
                messageBuilder.getMessageDBBean().setTtl(ttl);

                // Only a positive ttl schedules a sweep; 0 or a negative value schedules nothing.
                if (ttl > 0) {
                    checkExpiredTask(ttl);
                }
            }
            // uuid comes from the MsgData itself, so it is set even when the message has no
            // parsable JSON.
            messageBuilder.getMessageDBBean().setUuid(item.getUuid());
        }
        return messageBuilder;
    }

    /**
     * Schedules one main-thread sweep per expiring message, 30 seconds after the ttl (in seconds,
     * per the log). For example, ttl 60 gives a delay of (60 + 30) * 1000 = 90000 ms.
     */
    private void checkExpiredTask(int ttl) {
        if (MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "checkExpiredTask ttl %d s", ttl);
        // The 1000L makes the multiplication run in long, so a large ttl does not overflow the
        // millisecond delay the way an int product would. Each call posts its own task.
        YYTaskExecutor.postToMainThread(() -> {
            // A new ExpiredMsgFilter is created for each run rather than shared between tasks.
            new ExpiredMsgFilter().checkExpired();
        }, (ttl + 30) * 1000L);
    }
}
