/*
 * Creates locally generated system messages in IM, either from configured push content or from a
 * server channel recommendation. judgeAndSendCommonMsg runs once per instance and passes each
 * config entry to filterSendCommonMsg, which checks registration time, an asynchronous AB value
 * and the entry's conditions before calling back. sendCommonMsg turns a content item into an
 * ImMessageDBBean, building a game message or a generic one depending on its jump URL, and posts
 * it as a global notification. checkServerRecommend first deletes sessions created by earlier
 * recommendations, then may fetch one random channel and record its id and time in shared
 * preferences.
 */
package com.yy.im.localpush;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.yy.appbase.abtest.ABTestManager;
import com.yy.appbase.abtest.IAB;
import com.yy.appbase.abtest.IGetABTestCallback;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.ImCommonPushConfig;
import com.yy.appbase.unifyconfig.config.ImRecomChannelConfig;
import com.yy.appbase.yyuri.YYUriCode;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DateUtils;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.im.R;
import com.yy.im.interfaces.IGetImCommonPushCallback;
import com.yy.im.model.ChatSession;
import com.yy.im.model.CommonMsgChatSession;
import com.yy.im.msg.ImNotificationDef;

import java.util.List;
import java.util.Random;

import net.ihago.room.api.rrec.ECategory;
import net.ihago.room.api.rrec.RandomRecomReq;
import net.ihago.room.api.rrec.RandomRecomRes;
import net.ihago.room.api.rrec.RoomTabItem;

import org.json.JSONObject;

/**
 * 系统消息(自动生成) IM
 */

public class ImCommonMsgPresenter {
    private static final String TAG = "ImCommonMsgPresenter";

    /**
     * Set on the first call to judgeAndSendCommonMsg and never cleared, so later calls on this
     * instance return at once, even if the config was empty the first time.
     */
    private boolean isJudged = false;

    /**
     * Epoch-millis time of the last successful recommendation; it is written together with the id
     * list.
     */
    public static final String KEY_LAST_RECOMM_CHANNEL_TS = "last_recom_chanel_ts";
    /**
     * Comma-terminated list of recommended channel ids, such as "a,b,". Its split length caps
     * recommendations at three.
     */
    public static final String KEY_IM_RECOMM_CHANNELS = "im_recom_channels";

    /**
     * Each entry is filtered on its own, so several entries may each produce a message; an entry
     * whose filter fails produces nothing, and nothing is returned to the caller.
     */
    public void judgeAndSendCommonMsg() {
        if (isJudged) {
            return;
        }
        isJudged = true;

        //先获取Config
        ImCommonPushConfig config = (ImCommonPushConfig) UnifyConfig.INSTANCE.getConfigData(BssCode.IM_COMMON_PUSH);
        //如果config不为空并且pushcontentList不为空才走逻辑
        if (config == null || FP.empty(config.getCommonPushContentList())) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "judgeNeedSendCommonMsg config is empty!!!");
            }

            return;
        }
        //遍历内容List
        for (int i = 0; i < config.getCommonPushContentList().size(); i++) {
            ImCommonPushConfig.ImCommonPushContent pushContent = config.getCommonPushContentList().get(i);
            //过滤掉空
            if (pushContent != null) {
                filterSendCommonMsg(pushContent, new IGetImCommonPushCallback() {
                    @Override
                    public void onResponse(ImCommonPushConfig.ImCommonPushContent pushContent) {
                        if (pushContent == null) {
                            return;
                        }
                        // The callback can run from the AB lookup, so the send is posted to the
                        // main thread; isRec false marks these messages as config pushes rather
                        // than recommendations.
                        YYTaskExecutor.postToMainThread(() -> sendCommonMsg(pushContent, false));
                    }
                });
            }
        }
    }

    private void checkServerRecommend() {

        // Earlier recommendation sessions are removed before the checks below, so they are cleared
        // even when no new request is made.
        deleteBeforeRecom();

        long uid = AccountUtil.getUid();

        // 24小时以内不推荐
        boolean isInTwentyFourHours = AccountUtil.isInTwentyFourHours();

        // AB 开关
        IAB test = NewABDefine.IM_RANDOM_ROOM.getTest();

        // These defaults keep the request eligible when preferences are unavailable: no timestamp,
        // no ids, and an array of length 0.
        long lastRequestTs = 0L;
        String channelIds = "";
        String[] channelTotal = new String[0];

        SharedPreferences pref = SharedPreferencesUtils.getDefaultPrf();
        if (pref != null) {
            lastRequestTs = pref.getLong(KEY_LAST_RECOMM_CHANNEL_TS, 0L);
            channelIds = pref.getString(KEY_IM_RECOMM_CHANNELS, "");
            if (StringUtils.isNotEmpty(channelIds)) {
                // split drops trailing empty strings, so "a,b," yields two ids and still allows
                // one more request.
                channelTotal = channelIds.split(",");
            }
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "checkServerRecommend uid:%d, inTwentyFourHours:%b, test:%s, lastRequestTs:%d, channelIds:%s",
                    uid, isInTwentyFourHours, test, lastRequestTs, channelIds);
        }

        // 最多推荐3个频道
        if (uid > 0 && !isInTwentyFourHours && NAB.B.equals(test) &&
                (channelTotal == null || channelTotal.length < 3)) {

            // Reached only for a logged-in uid outside the first 24 hours, in AB group B, with
            // fewer than three stored ids. This copy lets the callback append the new id to the
            // list read before the request.
            String finalChannelIds = channelIds;
            // Asks for a single random channel of the ENonBase category.
            RandomRecomReq randomRecomReq = new RandomRecomReq.Builder()
                    .cat_id(ECategory.ENonBase.getValue())
                    .num(1)
                    .build();
            ProtoManager.getInstance().sendHttp(randomRecomReq, new IProtoCallback<RandomRecomRes>() {
                @Override
                public void onResponse(@NonNull RandomRecomRes message, long code, String msg) {
                    super.onResponse(message, code, msg);

                    List<RoomTabItem> channelsList = message.channels;
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onResponse code:%d, size:%d", code, channelsList == null ? 0 : channelsList.size());
                    }


                    // A failed code or an empty list ends silently: nothing is sent, and the
                    // stored list and time stay unchanged.
                    if (ProtoManager.isSuccessCode(code) && !FP.empty(channelsList)) {

                        ImCommonPushConfig.ImCommonPushContent pushContent = new ImCommonPushConfig.ImCommonPushContent();

                        RoomTabItem roomTabItem = channelsList.get(0);
                        if (roomTabItem == null) {
                            MLog.error(TAG, "roomTabItem null!!!");
                            return;
                        }

                        String id = roomTabItem.id;
                        // The link opens the channel by its id with channel_entry set to 50; the
                        // id fills the %s and 50 fills the %d.
                        pushContent.jumpUrl = StringUtils.formatWitUSLocal("hago://channel/exactlyChannel?channelId=%s&%s=%d",
                                id,
                                "channel_entry",
                                50);

                        String title = ResourceUtils.getString(R.string.title_channel_recom);
                        // The message text is the default resource string unless the config
                        // supplies non-empty subtexts, in which case one is picked uniformly at
                        // random.
                        AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.IM_RECOM_CHANNEL_CONFIG);
                        if (configData instanceof ImRecomChannelConfig) {
                            ImRecomChannelConfig channelConfig = (ImRecomChannelConfig) configData;
                            List<String> randomSubText = channelConfig.getRandomSubText();
                            if (!FP.empty(randomSubText)) {
                                title = randomSubText.get(new Random().nextInt(randomSubText.size()));
                            }
                        }
                        pushContent.text = title;

                        // The room name becomes the message title and the room url becomes its
                        // image.
                        pushContent.title = roomTabItem.name;
                        pushContent.imageUrl = roomTabItem.url;

                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "onResponse id:%s, text:%s, title:%s, url:%s", id, title,
                                    roomTabItem.name, roomTabItem.url);
                        }

                        // isRec true marks this message as a recommendation.
                        sendCommonMsg(pushContent, true);

                        if (pref != null) {
                            SharedPreferences.Editor edit = pref.edit();
                            // The id is appended rather than replacing the list: a stored "a,"
                            // plus id "b" becomes "a,b,", so the third success reaches the
                            // three-id cap.
                            edit.putString(KEY_IM_RECOMM_CHANNELS, finalChannelIds + id + ",");
                            edit.putLong(KEY_LAST_RECOMM_CHANNEL_TS, System.currentTimeMillis());
                            edit.apply();
                        }

                    }
                }

                @Override
                public boolean retryWhenTimeout(boolean overall) {
                    MLog.error(TAG, "retryWhenTimeout:%b", overall);
                    return false;
                }

                @Override
                public boolean retryWhenError(boolean overall, String reason, int errCode) {
                    MLog.error(TAG, "retryWhenError, canRetry:%b, reason:%s, code:%d", overall, reason, errCode);
                    return false;
                }
            });



        }

    }

    private void deleteBeforeRecom() {

        // 删除之前推荐频道生成的会话
        ImModule module = KvoModuleManager.getModule(ImModule.class);
        if (module != null) {
            // The first lambda selects only CommonMsgChatSession entries whose last message has a
            // reserve5 that parses as true; the second lambda receives the matched sessions.
            module.getMatchSessions(baseSession -> {
                if (baseSession instanceof CommonMsgChatSession) {
                    ImMessageDBBean last = ((CommonMsgChatSession) baseSession).getLastMessage();
                    if (StringUtils.safeParseBoolean(last.getReserve5())) {
                        return true;
                    }
                }
                return false;
            }, sessions -> {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "delete size:%d", sessions.size());
                }

                if (!sessions.isEmpty()) {

                    // Only ChatSession entries are deleted, each by its session id.
                    for(Object object : sessions) {
                        if (object instanceof ChatSession) {
                            module.deleteSession(((ChatSession)object).getSessionId());
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds the message from pushContent and posts it; isRec reaches the builder as the string
     * "true" or "false".
     */
    private void sendCommonMsg(ImCommonPushConfig.ImCommonPushContent pushContent, boolean isRec) {
        String url = pushContent.jumpUrl;
        //有占位URL和参数时才替换
        if (!FP.empty(pushContent.jumpUrlWithPlaceHolder) &&
                !FP.empty(pushContent.placeHolders)) {
            //随机使用一个占位参数
            String random = pushContent.placeHolders.get(new Random().nextInt(pushContent.placeHolders.size()));
            String placeUrl = StringUtils.formatWitUSLocal(pushContent.jumpUrlWithPlaceHolder, random);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "placeUrl:%s, random:%s, result:%s", pushContent.jumpUrlWithPlaceHolder, random, placeUrl);
            }

            //如果最后的结果有效才替换掉jumpurl
            if (StringUtils.isNotEmpty(placeUrl)) {
                url = placeUrl;
            }
        }

        // The final url, after any substitution, picks the branch: a game jump code builds a game
        // message, and any other result builds a generic one.
        int match = ServiceManagerProxy.getServiceManager().getService(IYYUriService.class).matchCode(url);
        //构造messagebuilder
        String sessionId = "s_10_" + AccountUtil.getUid();

        // Session ids start as the fixed prefix plus the current uid, for example uid 123 gives
        // "s_10_123". Each branch then extends the id through Utils, with the game id or the jump
        // url.
        MessageBuilder builder = MessageBuilder.newInstance();



        //IM_COMMON MSG
        if (match == YYUriCode.jumpGame){

            //获取gameId
            String gameId = getUriGameId(url);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "judgeAndSendCommonMsg get gameId: %s", gameId);
            }
            // A game link without a gameId query parameter produces no message at all.
            if (FP.empty(gameId)) {
                return;
            }
            //更改sessionID 以便IM_Session展示
            sessionId = Utils.appendGameSessionId(sessionId, gameId);
            // The times and msgId are each read from the current clock; the game id goes to
            // reverse1, and the content id and the notify flag are stored as strings.
            builder.content(pushContent.text)
                    .clientSendTime(System.currentTimeMillis())//发送时间
                    .sendTime(System.currentTimeMillis())
                    .sendByMe(false)//是否自己发送
                    .msgId(System.currentTimeMillis())
                    .sessionId(sessionId)
                    .fromType(1)
                    .imageUrl(pushContent.imageUrl)
                    .msgType(47)
                    .uid(10L)
                    // 游戏Id
                    .reverse1(gameId)
                    .reserve2(pushContent.title)
                    .reserve5("false")
                    .reserve3(String.valueOf(pushContent.id))
                    .reserve4(String.valueOf(pushContent.notify));
        }else{
            //更改sessionID 以便IM_Session展示
            sessionId = Utils.appendGameSessionId(sessionId, pushContent.jumpUrl);
            // The generic message carries the substituted url in reverse1 for the jump, while its
            // session id was extended with the configured jumpUrl.
            builder.content(pushContent.text)
                    .clientSendTime(System.currentTimeMillis())//发送时间
                    .sendTime(System.currentTimeMillis())
                    .sendByMe(false)//是否自己发送
                    .msgId(System.currentTimeMillis())
                    .imageUrl(pushContent.imageUrl)
                    .sessionId(sessionId)
                    .msgType(48)
                    .uid(10L)
                    .reverse1(url)//App使用jumpurl来发起跳转
                    .reserve2(pushContent.title)
                    .reserve3(String.valueOf(pushContent.id))
                    .reserve4(String.valueOf(pushContent.notify));
        }

        // Applied after either branch, so every message built here carries it.
        builder.reverse5(isRec ? "true" : "false");

        //构造消息
        ImMessageDBBean receiveMsg = builder.builder();
        //分发通知
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_COMMON_SESSION , receiveMsg));
    }

    /**
     * Returns the value of the gameId query parameter, or null when the url has none.
     */
    private String getUriGameId(String jumpUrl){
        Uri contentUri = Uri.parse(jumpUrl);
        // 获取游戏ID
        String gameId = contentUri.getQueryParameter("gameId");
        return gameId;
    }

    /**
     * The callback runs at most once per call, and only when the AB value matches and some
     * condition passes; every early return leaves it uncalled.
     */
    private void filterSendCommonMsg(ImCommonPushConfig.ImCommonPushContent pushContent, IGetImCommonPushCallback commonPushCallback) {
        //这里来过滤是否需要发送msg
        //获取注册时间
        //获取当天App启动次数
        //对比注册天数和启动次数
        long registerTime = AccountUtil.getRegisterTime();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "filterSendCommonMsg registerTime: %s", registerTime);
        }

        // Without a known registration time the day check cannot run, so nothing is sent.
        if (registerTime <= 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "filterSendCommonMsg registerTime is empty!!!!!");
            }
            return;
        }

        // The content must have some jump target (a url, a template or placeholders), at least one
        // condition, and both an AB key and an AB value.
        if (pushContent == null ||
                (FP.empty(pushContent.jumpUrl) && FP.empty(pushContent.jumpUrlWithPlaceHolder) && FP.empty(pushContent.placeHolders)) ||
                FP.empty(pushContent.mConditionList) || FP.empty(pushContent.mABKey) || FP.empty(pushContent.mABValue)) {

            return;
        }

        ABTestManager.getInstance().getABTestValueByKey(pushContent.mABKey, new IGetABTestCallback() {
            @Override
            public void onCallback(JSONObject json, int error) {
                // An error or missing data from the lookup skips this entry only.
                if (json == null || error != 0) {
                    MLog.error(TAG,"ABTestManager.getInstance().getABTestValueByKey, json ==null");
                    return;
                }

                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG,
                            "filterSendCommonMsg getABTestValueByKey jumpUrl: %s  json: %s  error: %s  ABValue: %s",
                            pushContent.jumpUrl,json.toString(), error, pushContent.mABValue
                    );
                }

                // The match ignores case, so action "B" matches a configured "b". A missing action
                // reads as an empty string and fails against a non-empty value.
                String action = json.optString("action");
                if(!StringUtils.equalsIgnoreCase(action, pushContent.mABValue)) {
                    return;
                }

                // Age stays 0 when the user module or the user info is unavailable, and an age of
                // 0 makes matchAgeRange pass.
                int currUserAge = 0;
                if (KvoModuleManager.getModule(UserInfoModule.class) != null){
                    UserInfoModule mUserInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
                    UserInfoKS userInfoKS = mUserInfoModule.getUserInfo(AccountUtil.getUid(), null);
                    if(userInfoKS != null) {
                        currUserAge = DateUtils.getAge(userInfoKS.birthday);
                    }
                }

                //获取当天App启动次数
                int todayOpenTimes = RuntimeContext.getTodayOpenTimes();

                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG,
                            "todayOpenTimes: %s, currUserAge: %d",
                            todayOpenTimes, currUserAge);
                }

                // Conditions are alternatives: the first one that passes all three checks fires
                // the callback and stops the loop. Null conditions are skipped.
                for (int j = 0; j < pushContent.mConditionList.size(); j++) {
                    ImCommonPushConfig.ImCommonPushCondition condition = pushContent.mConditionList.get(j);
                    if (condition != null) {
                        //对比注册天数和启动次数
                        //如果注册时间与当前时间相距registerDay天，并且当天启动次数为openTime次
                        if (matchRegisterDay(registerTime, condition.registerDay) &&
                                matchOpenTimes(todayOpenTimes, condition.openAppCount) &&
                                matchAgeRange(currUserAge, condition.ageRange)) {
                            //如果条件Match，回调发送本地消息
                            if (commonPushCallback!= null) {
                                commonPushCallback.onResponse(pushContent);
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * registerDay 0 always matches. Otherwise both times become whole days since the epoch in UTC,
     * and registerDay N matches when today is N-1 days after registration. Example: registered on
     * day 19000 and today is day 19001, so the interval is 1 and only registerDay 2 matches.
     */
    private boolean matchRegisterDay(long registerTime, int registerDay) {
        if (registerDay == 0) {
            return true;
        }
        long oneDay = (long) 1000 * 60 * 60 * 24;
        long registDate = registerTime / oneDay;
        long currDate = System.currentTimeMillis() / oneDay;
        MLog.debug(TAG, "matchRegisterDay %s  %s", registDate, currDate);

        long intervalDay = currDate - registDate;

        if (intervalDay == (registerDay - 1)) {
            return true;
        }
        return false;
    }

    /**
     * An open count of 0 always passes; otherwise today's launch count must equal it exactly, so a
     * value of 3 passes only while the count is 3.
     */
    private boolean matchOpenTimes(int todayOpenTimes, int openTimes) {
        //如果配表Open times为0，则放行
        if (openTimes == 0) {
            return true;
        }
        return todayOpenTimes == openTimes;
    }

    /**
     * Bounds are inclusive and only the first two elements are read: with [18, 25], ages 18 and 25
     * pass while 17 and 26 fail. An unknown age of 0, or a null or short range, passes.
     */
    private boolean matchAgeRange(int age, int[] ageRange) {

        //没拿到Age，或者AgeRange无效，放行
        if(age == 0 || ageRange == null || ageRange.length < 2) {
            return true;
        }

        if (age < ageRange[0]) {
            return false;
        } else if (age > ageRange[1]) {
            return false;
        } else {
            return true;
        }
    }
}
