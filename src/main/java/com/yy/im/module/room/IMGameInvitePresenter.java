/*
 * Turns IM game-invite events into local chat messages and gets a game ready before an invite is
 * sent. sendLocalGameInviteMsg picks a system text or an invite card, throttles cards per game id
 * through mPersistTaskMap, writes the chosen messages to the local IM database and broadcasts them
 * through NotificationCenter. onClickInvite passes a playable game straight to the
 * IReadyGameToInvite listener, or starts its download and lets onState react when it finishes. Two
 * maps keep the IM-message source and the precipitation-card source per pkId for later lookup, and
 * onRelease drops the bindings and the listener.
 */
package com.yy.im.module.room;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.IMContentConfig;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.im.ImService;
import com.yy.im.R;
import com.yy.im.model.ChatMessageData;
import com.yy.im.module.room.utils.ChatMessageDataGenerator;
import com.yy.im.msg.ImNotificationDef;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IMGameInvitePresenter {
    private static final String TAG = "IMGameInvitePresenter";
    /**
     * 默认发送邀请后30秒内不能再次发送
     */
    private static final long INVITE_INTERVAL = 30 * 1000;

    public interface IReadyGameToInvite {
        /**
         * 准备好游戏
         *
         * @param gameInfo gameInfo
         */
        void onReadyGame(GameInfo gameInfo);
    }

    /**
     * Receives games ready to invite; set to null by onRelease, after which onReadyToInvite does
     * nothing.
     */
    private IReadyGameToInvite mReadyGameToInviteListener;
    /**
     * Game id of the latest click; a finished download leads to an invite only when it matches
     * this id, so older downloads finishing later are ignored.
     */
    private String mLastClickInviteGameId;
    //PK来源于IM消息列表
    private ConcurrentHashMap<String, Integer> mRecordPKFromImMsg;
    //PK来源于沉淀卡片
    private ConcurrentHashMap<String, Integer> mPrecipitationSource;

    /**
     * IM texts for the current language, loaded lazily by getImContents and kept once found.
     */
    private List<String> mContentList;
    /**
     * Game ids that had an invite card saved within the last INVITE_INTERVAL; each entry is
     * removed by its own task.
     */
    private ArrayMap<String, InvitePersistTask> mPersistTaskMap = new ArrayMap<>();

    public IMGameInvitePresenter(IReadyGameToInvite readyGameToInviteListener) {
        mReadyGameToInviteListener = readyGameToInviteListener;
        mRecordPKFromImMsg = new ConcurrentHashMap<>();
        mPrecipitationSource = new ConcurrentHashMap<>();
    }

    /**
     * 插入一条自己发送的游戏邀请到本地数据库
     *
     * @param gameMessageModel 游戏邀请消息封装类
     * @param needRefreshChat  是否需要通知刷新--需要消息站内信更新
     */
    public void sendLocalGameInviteMsg(GameMessageModel gameMessageModel, boolean needRefreshChat, int source) {
        // Returns without writing anything for a null model, a time-limit type of 2 or a game
        // whose mode is 6.
        if (gameMessageModel == null) {
            return;
        }
        if (gameMessageModel.getGameTimeLimitType() == 2) {
            return;
        }
        String gid = gameMessageModel.getGameId();
        GameInfo gameInfo = ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gid);
        if (gameInfo != null && gameInfo.getGameMode() == 6) {
            return;
        }
        //是否是自己，自己为0
        boolean isSelf = gameMessageModel.getFrom() == 0;
        int opt = gameMessageModel.getType();
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "sendLocalGameInviteMsg gid: %s  isSelf: %s  opt: %s toUserUid: %s  toUserName: %s  content: %s",
                    gameMessageModel.getGameId(), isSelf, opt, gameMessageModel.getToUserId(), gameMessageModel.getToUserName(), gameMessageModel.getContent());
        }
        ChatMessageData insertDbMsg = null;
        ChatMessageData overdueGameInviteMsg;
        ChatMessageData imInviteMsg = null;
        //判断插入消息类型，如果是邀请，需要特殊处理
        boolean canShowMsg = isShowGameInviteMsg(isSelf, opt);
        if (!canShowMsg) {
            //系统消息
            ChatMessageData gameCancelCovertMsg = generateLocalSystemText(gameMessageModel.getContent(),gameMessageModel.getToUserId());
            insertDbMsg = gameCancelCovertMsg;
        } else {
            long currentTime = System.currentTimeMillis();
            // The card carries currentTime; a null card (missing name, game id or game name, or
            // uid <= 0) fails the throttle check and nothing is stored.
            overdueGameInviteMsg = generateLocalOverdueGameInviteMsg(gameMessageModel.getToUserName(), gameMessageModel.getToUserId(), gameMessageModel.getGameName()
                    , gameMessageModel.getGameId(), currentTime, source);
            // Source 1 adds a fixed system tip; otherwise, only in AB group B and when config
            // gives a text, a random text is added with a timestamp one millisecond after the
            // card's.
            if (source == 1) {
                imInviteMsg = generateLocalSystemText(ResourceUtils.getString(R.string.tips_precipitation_im_game_invite_sys_text),gameMessageModel.getToUserId());
            } else if (NAB.B.equals(NewABDefine.GAME_AI_MSG.getTest())) {
                String textContent = randImContent();
                if (!TextUtils.isEmpty(textContent)) {
                    imInviteMsg = ChatMessageDataGenerator.generateLocalText(gameMessageModel.getToUserId(), textContent, ++currentTime, 0);
                }
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "textContent = %s mMessageListener is null %s", textContent);
                }
            }
            // A second card for the same game within 30000 ms is refused, which also drops the tip
            // or text prepared above, since every insert below depends on insertDbMsg.
            boolean canSaveToDb = canPersistInviteMessage(overdueGameInviteMsg);
            insertDbMsg = canSaveToDb ? overdueGameInviteMsg : null;
        }
        if (ServiceManagerProxy.getServiceManager() != null && insertDbMsg != null) {
            //先插入一条沉淀卡片假消息，用来后续显示假消息卡片
            if (source == 1 && imInviteMsg != null) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "insertMsg  is imInviteMsg");
                }
                insertMsg(imInviteMsg);

            }
            insertMsg(insertDbMsg);
            //补充一条假消息
            if (imInviteMsg != null && source != 1) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "insertMsg  is imInviteMsg");
                }
                insertMsg(imInviteMsg);
            }
            // insertMsg already broadcast the card; this sends IM_RECEIVE_SINGLE_MESSAGE for it
            // once more when the caller asks for a refresh.
            if (needRefreshChat) {
                //直接发通知刷新列表
                NotificationCenter.getGlobalInstance()
                        .notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, insertDbMsg.message));
            }
        }
    }

    /**
     * Saves the message through the IM send service, then posts both IM_RECEIVE_SINGLE_MESSAGE and
     * IM_ADD_NEW_MSG for it.
     */
    private void insertMsg(ChatMessageData chatMessageData) {
        ServiceManagerProxy.getServiceManager().getService(ImService.class).getSendService().addMessageToLocalDb(chatMessageData.message);
        //通知刷新列表
        NotificationCenter.getGlobalInstance()
                .notify(Notification.obtain(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, chatMessageData.message));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ADD_NEW_MSG, chatMessageData.message));
    }

    /**
     * 根据邀请点击的一致性做的判断，不能连续点击
     */
    private boolean canPersistInviteMessage(ChatMessageData messageData) {
        if (messageData == null) {
            return false;
        }
        ImMessageDBBean dbBean = messageData.message;
        // Trace for one game: a card at 0 s starts a task and is allowed; one at 10 s finds the
        // task and is refused; once the task runs at 30 s the next card is allowed again.
        InvitePersistTask persistTask = mPersistTaskMap.get(dbBean.getGameId());
        if (persistTask == null) {
            persistTask = new InvitePersistTask(dbBean.getGameId());
            persistTask.start(INVITE_INTERVAL);

            return true;
        } else {
            MLog.debug(TAG, "canPersistInviteMessage no, gameId: " + dbBean.getGameId());

            return false;
        }
    }

    private String randImContent() {
        if (getImContents() != null && mContentList.size() > 0) {
            // Math.random is below 1, so the index falls in 0..size-1; with three texts, 0.7 gives
            // index 2. The else branch is only a guard.
            int index = (int) (Math.random() * mContentList.size());
            if (index < mContentList.size()) {
                return mContentList.get(index);
            } else {
                return mContentList.get(0);
            }
        } else {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "randImContent  is null");
            }
            // Callers treat this empty string as no text to add.
            return "";
        }
    }


    private List<String> getImContents() {
        // Only a found list is cached; when config is missing or has no entry for the current
        // language the list stays null, and the next call reads the config again.
        if (mContentList != null) {
            return mContentList;
        }
        AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.IM_INVITE_CONFIG);
        if (!(configData instanceof IMContentConfig)) {
            return mContentList;
        }

        if (((IMContentConfig) configData).getImContentList() == null) {
            return mContentList;
        }
        List<IMContentConfig.ContentResource> langList = ((IMContentConfig) configData).getImContentList().getLangList();
        if (langList == null) {
            return null;
        }
        // The first entry that has a source list and whose language equals SystemUtils.getLang()
        // wins.
        for (IMContentConfig.ContentResource resource : langList) {
            if (resource != null && resource.getSource() != null) {
                if (TextUtils.equals(SystemUtils.getLang(), resource.getLang())) {
                    mContentList = resource.getSource();
                    break;
                }
            }
        }
        return mContentList;
    }

    /**
     * 生成本地系统消息
     *
     * @param content 内容
     */
    private ChatMessageData generateLocalSystemText(String content,long uid) {
        if (FP.empty(content) || uid <= 0) {
            return null;
        }
        return ChatMessageDataGenerator.generateLocalSystemData(content,uid);
    }

    /**
     * 生成本地的过期游戏邀请消息
     *
     * @param userName   用户名
     * @param uid        用户id
     * @param gameName   游戏名
     * @param gameId     游戏id
     * @param createTime 创建时间
     * @return ChatMessageData
     */
    private ChatMessageData generateLocalOverdueGameInviteMsg(String userName, long uid, String gameName, String gameId, long createTime, int source) {
        if (FP.empty(userName) || uid <= 0 || FP.empty(gameId) || FP.empty(gameName)) {
            return null;
        }
        return ChatMessageDataGenerator.generateLocalOverdueImGameInviteData(userName, uid, gameName, gameId, createTime, source);
    }

    private boolean isShowGameInviteMsg(boolean isSelf, int opt) {
        // An invite card shows for an own message of type 1 or a received message of type 0; every
        // other mix becomes a system text.
        if (isSelf && opt == 1) {
            return true;
        }
        if (!isSelf && opt == 0) {
            return true;
        }
        return false;
    }

    /**
     * 对于游戏邀请消息后，点击处理
     *
     * @param gid gid
     */
    public void onClickInvite(String gid, int source) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onClickInvite gid: %s", gid);
        }
        GameInfo gameInfo = ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gid);
        if (gameInfo == null) {
            MLog.error(TAG, "onClickInvite gameInfo is null gid: %s", gid);
            return;
        }
        gameInfo.setPrecipitationSource(source);
        // Recorded before the download check so onState can match a finished download to this
        // click.
        mLastClickInviteGameId = gid;
        boolean isDownLoad = ServiceManagerProxy.getServiceManager().getService(IGameService.class).isGameValid(gameInfo);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onClickInvite gid: %s  isDownLoad: %s", gid, isDownLoad);
        }
        // A game that is not valid yet is downloaded first; binding its download info routes its
        // state changes to onState.
        if (!isDownLoad) {
            gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.home);
            ServiceManagerProxy.getServiceManager().getService(IGameService.class).downloadGame(gameInfo);
            mBinder.singleBindSourceTo(gameInfo.downloadInfo);
        } else {
            onReadyToInvite(gameInfo);
        }

    }

    /**
     * Field initializers run before the constructor body, so this binder exists even though it is
     * declared after the methods that use it.
     */
    private final KvoBinder mBinder = new KvoBinder(this);

    @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo.class, thread = 1)
    public void onState(KvoEventIntent intent) {
        GameDownloadInfo info = (GameDownloadInfo) intent.source();
        // Finish is read from the event's new value, failure from the info's current state;
        // failure is only logged, so no invite follows it.
        if (intent.newValue() == GameDownloadInfo.DownloadState.download_finish) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "download finish gid: %s  mLastClickGid: %s", info.gameId, mLastClickInviteGameId);
            }
            if (StringUtils.equal(info.gameId, mLastClickInviteGameId)) {
                GameInfo gameInfo = ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(mLastClickInviteGameId);
                onReadyToInvite(gameInfo);
            }
        } else if (info.getState() == GameDownloadInfo.DownloadState.download_fail) {
            String msg = StringUtils.formatWitUSLocal("{\"errorCode\": %d, \"errorInfo\": %s}",
                    info.downloadErrCode, info.downloadErrInfo);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "download gid: %s fail msg: %s", info.gameId, msg);
            }
        }
    }

    private void onReadyToInvite(GameInfo gameInfo) {
        if (mReadyGameToInviteListener != null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onReadyToInvite start invite gid: %s", gameInfo.gid);
            }
            mReadyGameToInviteListener.onReadyGame(gameInfo);
        }
    }

    /**
     * 记录pkId关联的IM消息来源
     */
    public void addPkIdFromMsg(String pkId, int source) {
        MLog.debug(TAG, "addPkIdFromMsg pkId: %s, source: %s", pkId, source);
        // A later call with the same pkId overwrites the stored source.
        mRecordPKFromImMsg.put(pkId, source);
    }

    /**
     * 记录pkId关联的沉淀卡片来源
     */
    public void addPkIdWithPrecipitationSource(String pkId, int source) {
        MLog.debug(TAG, "addPkIdFromMsg pkId: %s, source: %s", pkId, source);
        mPrecipitationSource.put(pkId, source);

    }

    /**
     * 获取pkId关联的来源
     *
     * @param pkId pkId
     */
    public int getFromMsgByPkId(String pkId) {
        if (FP.empty(pkId) || mRecordPKFromImMsg == null) {
            // 99 means no known IM-message source, returned for an empty or unrecorded pkId.
            return 99;
        }
        Integer value = mRecordPKFromImMsg.get(pkId);
        return value == null ? 99 : value;
    }

    /**
     * 获取pkId关联的来源, 如果是沉淀邀请
     *
     * @param pkId pkId
     * @return value 如果查找沉淀卡片来源失败，返回0
     */
    public int getPrecipitationSourceByPkId(String pkId) {
        if (FP.empty(pkId) || mPrecipitationSource == null) {
            return 0;
        }
        Integer value = mPrecipitationSource.get(pkId);
        return value == null ? 0 : value;
    }

    public void onRelease() {
        // Clears KVO links so no further download events reach this presenter, then drops the
        // click, the listener and the IM-message source map.
        mBinder.clearAllKvoConnections();
        mLastClickInviteGameId = null;
        mReadyGameToInviteListener = null;
        mRecordPKFromImMsg.clear();
    }

    /**
     * Throttle entry for one game id: start registers it in mPersistTaskMap and posts it to the
     * main thread after the delay, and run removes the entry, allowing the next card for that
     * game.
     */
    public class InvitePersistTask implements Runnable {
        private String mGameId;

        public InvitePersistTask(String gameId) {
            mGameId = gameId;
        }

        @Override
        public void run() {
            MLog.debug(TAG, "InvitePersistTask finish remove gameId: " + mGameId);
            mPersistTaskMap.remove(mGameId);
        }

        public void start(long delayTime) {
            // Put into the map before posting, so the entry exists by the time
            // canPersistInviteMessage returns true.
            mPersistTaskMap.put(mGameId, this);

            YYTaskExecutor.postToMainThread(this, delayTime);
        }
    }
}
