package com.yy.im.session;

import android.util.SparseIntArray;

import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.ImModule;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.im.UidUtils;
import com.yy.im.ImModuleData;
import com.yy.im.R;
import com.yy.im.localpush.ImLocalPushPresenter;
import com.yy.im.model.ChatSession;
import com.yy.im.model.GamePublicChatSession;
import com.yy.im.model.GamePublicEntranceSession;
import com.yy.im.model.GamePushChatSession;
import com.yy.im.model.OfficialAccountChatSession;
import com.yy.im.model.OfficialAccountEntranceSession;
import com.yy.im.model.PublicChatSession;
import com.yy.im.model.SingleChatSession;
import com.yy.im.model.StrangerEntranceSession;
import com.yy.im.model.StrangerMessage;
import com.yy.im.model.UserChatSession;
import com.yy.im.msg.ImNotificationDef;
import com.yy.im.session.bean.ImOasSessionBean;
import com.yy.im.session.presenter.ChannelNoticePresenter;
import com.yy.im.session.presenter.CommonMsgPushPresenter;
import com.yy.im.session.presenter.FriendRequestPresenter;
import com.yy.im.session.presenter.GamePushSessionPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM module: keeps the chat sessions of the Messages tab. Chats are built from the current
 * user's stored messages and follow each message stored or received afterwards
 * (IM_RECEIVE_SINGLE_MESSAGE, IM_ADD_NEW_MSG); official accounts' pushes
 * (IM_RECEIVE_OFFICIAL_ACCOUNT_MSG) make their chats; the session presenters, started once the
 * environment is ready, hand over the rows of their kinds. Each change republishes the lists: the
 * Messages tab's rows with the stranger chats, the game official accounts' and the other official
 * accounts' chats each folded under an entrance, newest first, and the unread totals.
 * Messages of type 47 and 48 (game and common pushes) belong to their presenters.
 */
public class ImModuleImplV1 implements ImModule, ISessionPresenter.ISessionCallback, INotify {
    private static final String TAG = "ImModuleImplV1";
    /** The session types of the Messages tab's rows, and of the chats folded under its entrances. */
    private static final int[] PAGE_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 11, 12};
    private static final int[] FOLDED_TYPES = {0, 8, 9};

    private final ImModuleData mData;
    /** Every session held, by id: chats, presenters' rows and the chats folded under entrances. */
    private final Map<String, ChatSession> mSessions = new LinkedHashMap<>();
    /** Ids of the stored message rows already taken, so a row read back or announced twice counts once. */
    private final Set<Long> mTakenRows = new HashSet<>();
    private final MutableLiveData<List<ChatSession>> mStrangerSessions = new MutableLiveData<>();
    private final MutableLiveData<List<ChatSession>> mGamePublicSessions = new MutableLiveData<>();
    private final MutableLiveData<List<ChatSession>> mOfficialSessions = new MutableLiveData<>();
    private final List<ISessionPresenter> mPresenters = new ArrayList<>();
    private ImLocalPushPresenter mLocalPushPresenter;
    private StrangerEntranceSession mStrangerEntrance;
    private GamePublicEntranceSession mGamePublicEntrance;
    private OfficialAccountEntranceSession mOfficialEntrance;
    private List<ChatSession> mNormalList = new ArrayList<>();

    public ImModuleImplV1(ImModuleData data) {
        mData = data;
        NotificationCenter center = NotificationCenter.getGlobalInstance();
        center.register(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        center.register(ImNotificationDef.IM_ADD_NEW_MSG, this);
        center.register(ImNotificationDef.IM_RECEIVE_OFFICIAL_ACCOUNT_MSG, this);
        center.register(ImNotificationDef.IM_IGNORE_SINGLE_SESSION_UNREAD, this);
        center.register(ImNotificationDef.IM_UNREAD_COUNTS_CHANGE, this);
        center.register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
        publish();
        loadStoredSessions();
        // Started a turn later: the presenters reach the module through KvoModuleManager, which is
        // still building it now.
        KvoModuleManager.addInitEnvCallback(() -> YYTaskExecutor.postToMainThread(this::startPresenters));
    }

    @Override
    public Object getModuleData() {
        return mData;
    }

    /** Starts the local pushes and the session presenters with the environment the start gave. */
    private void startPresenters() {
        Environment env = KvoModuleManager.getEnvironment();
        if (env == null || !mPresenters.isEmpty()) {
            return;
        }
        mLocalPushPresenter = new ImLocalPushPresenter(this);
        mPresenters.add(new GamePushSessionPresenter());
        mPresenters.add(new CommonMsgPushPresenter());
        mPresenters.add(new FriendRequestPresenter());
        mPresenters.add(new ChannelNoticePresenter());
        for (ISessionPresenter presenter : mPresenters) {
            presenter.start(env, this);
        }
    }

    private static MyBox<ImMessageDBBean> messageBox() {
        IDBService dbService = ServiceManagerProxy.getService(IDBService.class);
        return dbService == null ? null : dbService.boxForCurUser(ImMessageDBBean.class);
    }

    /** Builds the chats from the current user's stored messages, oldest first. */
    private void loadStoredSessions() {
        MyBox<ImMessageDBBean> box = messageBox();
        if (box == null) {
            return;
        }
        box.getAll(list -> {
            if (list == null) {
                return;
            }
            list.sort((a, b) -> Long.compare(a.getSendTime(), b.getSendTime()));
            for (ImMessageDBBean msg : list) {
                takeMessage(msg);
            }
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "loaded %d stored messages into %d sessions", list.size(), mSessions.size());
            }
            publish();
        });
    }

    @Override
    public void notify(Notification notification) {
        int id = notification.id;
        if (id == ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE || id == ImNotificationDef.IM_ADD_NEW_MSG) {
            Object obj = notification.extObj;
            if (obj instanceof ImMessageDBBean) {
                takeMessage((ImMessageDBBean) obj);
            } else if (obj instanceof List) {
                for (Object item : (List<?>) obj) {
                    if (item instanceof ImMessageDBBean) {
                        takeMessage((ImMessageDBBean) item);
                    }
                }
            }
            publish();
        } else if (id == ImNotificationDef.IM_RECEIVE_OFFICIAL_ACCOUNT_MSG) {
            if (notification.extObj instanceof ImOasSessionBean) {
                takeOfficialMessage((ImOasSessionBean) notification.extObj);
                publish();
            }
        } else if (id == ImNotificationDef.IM_IGNORE_SINGLE_SESSION_UNREAD) {
            if (notification.extObj instanceof String) {
                updateSession((String) notification.extObj);
            }
        } else if (id == ImNotificationDef.IM_UNREAD_COUNTS_CHANGE) {
            publish();
        } else if (id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            mSessions.clear();
            mTakenRows.clear();
            publish();
            loadStoredSessions();
        }
    }

    /** Adds a chat message to its session: a newer one becomes the last message, an older unread one counts. */
    private void takeMessage(ImMessageDBBean msg) {
        if (msg == null || FP.empty(msg.getSessionId()) || msg.getMsgType() == 47 || msg.getMsgType() == 48) {
            return;
        }
        if (msg.getId() > 0 && !mTakenRows.add(msg.getId())) {
            return;
        }
        ChatSession session = mSessions.get(msg.getSessionId());
        if (!(session instanceof UserChatSession)) {
            session = UidUtils.isSpecialUid(UserChatSession.peerUid(msg))
                    ? new PublicChatSession(msg) : new SingleChatSession(msg);
            mSessions.put(msg.getSessionId(), session);
            return;
        }
        ImMessageDBBean last = (ImMessageDBBean) session.getLastMessage();
        if (last == msg || (msg.getMsgId() != 0 && msg.getMsgId() == last.getMsgId() && msg.getUid() == last.getUid())) {
            return;
        }
        if (msg.getSendTime() >= last.getSendTime()) {
            ((UserChatSession) session).update(msg);
        } else if (!msg.isSendByMe() && !msg.isRead()) {
            session.setUnReadCounts(session.getUnReadCounts() + 1);
        }
    }

    /** An official account's push: game accounts (type 3) make game public chats, the others official chats. */
    private void takeOfficialMessage(ImOasSessionBean bean) {
        if (FP.empty(bean.getSessionId()) || bean.getOasDb() == null) {
            return;
        }
        ChatSession session = mSessions.get(bean.getSessionId());
        if (session instanceof OfficialAccountChatSession) {
            ((OfficialAccountChatSession) session).update(bean);
        } else {
            mSessions.put(bean.getSessionId(), bean.getOasDb().getSaType() == 3
                    ? new GamePublicChatSession(bean) : new OfficialAccountChatSession(bean));
        }
    }

    /** Sorts the sessions into the lists, builds the entrances and the totals, and publishes them. */
    private void publish() {
        List<ChatSession> normal = new ArrayList<>();
        List<ChatSession> strangers = new ArrayList<>();
        List<ChatSession> gamePublic = new ArrayList<>();
        List<ChatSession> official = new ArrayList<>();
        for (ChatSession session : mSessions.values()) {
            if (session instanceof GamePublicChatSession) {
                gamePublic.add(session);
            } else if (session instanceof OfficialAccountChatSession) {
                official.add(session);
            } else if (session.isStrangerChat()) {
                strangers.add(session);
            } else {
                normal.add(session);
            }
        }
        sort(strangers);
        sort(gamePublic);
        sort(official);
        if (!strangers.isEmpty()) {
            StrangerMessage message = new StrangerMessage(strangers);
            if (mStrangerEntrance == null) {
                mStrangerEntrance = new StrangerEntranceSession(message);
            } else {
                mStrangerEntrance.update(message);
            }
            normal.add(mStrangerEntrance);
        }
        if (!gamePublic.isEmpty()) {
            mGamePublicEntrance = new GamePublicEntranceSession(gamePublic);
            normal.add(mGamePublicEntrance);
        }
        if (!official.isEmpty()) {
            mOfficialEntrance = new OfficialAccountEntranceSession(official);
            normal.add(mOfficialEntrance);
        }
        sort(normal);
        mNormalList = normal;

        int strangerUnread = unread(strangers);
        int normalUnread = 0;
        for (ChatSession session : normal) {
            normalUnread += session == mStrangerEntrance ? strangerUnread : session.getUnReadCounts();
        }
        set(mStrangerSessions, strangers);
        set(mGamePublicSessions, gamePublic);
        set(mOfficialSessions, official);
        set(mData.mNormalSessions, normal);
        mData.mStrangerSessionUnread.setCount(strangerUnread);
        mData.mOfficialAccountSessionUnread.setCount(unread(official));
        mData.mNormalSessionUnread.setCount(normalUnread);
    }

    private static int unread(List<ChatSession> sessions) {
        int count = 0;
        for (ChatSession session : sessions) {
            count += session.getUnReadCounts();
        }
        return count;
    }

    /** Higher sort weight first, then newest first. */
    private static void sort(List<ChatSession> sessions) {
        sessions.sort((a, b) -> {
            int byWeight = Integer.compare(weight(b), weight(a));
            return byWeight != 0 ? byWeight : Long.compare(b.getTimestamp(), a.getTimestamp());
        });
    }

    private static int weight(ChatSession session) {
        return session.getPresenter() == null ? 0 : session.getPresenter().getSessionConfig().getSortWeight();
    }

    private static <V> void set(MutableLiveData<V> liveData, V value) {
        if (YYTaskExecutor.isMainThread()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    private boolean isEntrance(ChatSession session) {
        return session == mStrangerEntrance || session == mGamePublicEntrance || session == mOfficialEntrance;
    }

    /** The sessions an entrance id folds; null for other ids. */
    private List<ChatSession> folded(String entranceId) {
        if (mStrangerEntrance != null && entranceId.equals(mStrangerEntrance.getSessionId())) {
            return mStrangerSessions.getValue();
        } else if (mGamePublicEntrance != null && entranceId.equals(mGamePublicEntrance.getSessionId())) {
            return mGamePublicSessions.getValue();
        } else if (mOfficialEntrance != null && entranceId.equals(mOfficialEntrance.getSessionId())) {
            return mOfficialSessions.getValue();
        }
        return null;
    }

    @Override
    public MutableLiveData<List<ChatSession>> getNormalChatSessions() {
        return mData.mNormalSessions;
    }

    @Override
    public MutableLiveData<List<ChatSession>> getStrangerSessions() {
        return mStrangerSessions;
    }

    @Override
    public MutableLiveData<List<ChatSession>> getGamePublicChatSessions() {
        return mGamePublicSessions;
    }

    @Override
    public MutableLiveData<List<ChatSession>> getOfficialAccountChatSessions() {
        return mOfficialSessions;
    }

    @Override
    public void updateSession(Object session) {
        if (session instanceof ChatSession) {
            updateNormalSession((ChatSession) session);
        }
    }

    /**
     * Marks the session read: its unread count goes to 0 and its stored messages are marked read.
     * An entrance keeps the unread of the chats it folds and is only refreshed.
     */
    @Override
    public void updateSession(String sessionId) {
        ChatSession session = sessionId == null ? null : mSessions.get(sessionId);
        if (session != null) {
            session.setUnReadCounts(0);
            Object last = session.getLastMessage();
            if (last instanceof ImMessageDBBean) {
                ((ImMessageDBBean) last).setRead(true);
            }
            MyBox<ImMessageDBBean> box = messageBox();
            if (box != null) {
                box.getAll(list -> {
                    for (ImMessageDBBean msg : list) {
                        if (sessionId.equals(msg.getSessionId()) && !msg.isRead()) {
                            msg.setRead(true);
                            box.updateItem(msg, false);
                        }
                    }
                });
            }
        }
        publish();
    }

    /** Removes the session, or every session an entrance folds, with their stored messages. */
    @Override
    public void deleteSession(String sessionId) {
        if (sessionId == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        List<ChatSession> folded = folded(sessionId);
        if (folded != null) {
            for (ChatSession session : folded) {
                ids.add(session.getSessionId());
            }
        } else {
            ids.add(sessionId);
        }
        mSessions.keySet().removeAll(ids);
        MyBox<ImMessageDBBean> box = messageBox();
        if (box != null) {
            box.getAll(list -> {
                for (ImMessageDBBean msg : list) {
                    if (ids.contains(msg.getSessionId())) {
                        box.deleteItem(msg);
                    }
                }
            });
        }
        publish();
    }

    @Override
    public void getMatchSessions(SessionFilter filter, SessionsCallback callback) {
        List<ChatSession> matched = new ArrayList<>();
        for (ChatSession session : mSessions.values()) {
            if (filter.match(session)) {
                matched.add(session);
            }
        }
        callback.onResult(matched);
    }

    /** Every row is an im_session_item; page 1 is the Messages tab, the others the folded lists. */
    @Override
    public SparseIntArray getSessionMsgUIMapper(int page) {
        SparseIntArray mapper = new SparseIntArray();
        for (int type : page == 1 ? PAGE_TYPES : FOLDED_TYPES) {
            mapper.put(type, R.layout.im_session_item);
        }
        return mapper;
    }

    @Override
    public int getMessageListCount() {
        return mNormalList.size();
    }

    @Override
    public int getUnreadMessageCount() {
        return mData.mNormalSessionUnread.getCount();
    }

    /** The rows whose unread shows as a dot and has something unread. */
    @Override
    public int getUnreadRedCount() {
        int count = 0;
        for (ChatSession session : mNormalList) {
            if (session.getUnReadType() == 1 && session.getUnReadCounts() > 0) {
                count++;
            }
        }
        return count;
    }

    /** A session list window shows: the rows' time texts are brought up to date. */
    @Override
    public void onShow() {
        refreshTimes();
    }

    /** Nothing is held for a hidden list. */
    @Override
    public void onHide() {
    }

    /** The Messages tab shows: the times are brought up to date and the stranger folding is checked again. */
    @Override
    public void onPageShow() {
        refreshTimes();
        // Counts towards the limit of unclicked local game pushes.
        if (mLocalPushPresenter != null) {
            mLocalPushPresenter.onMsgListShow();
        }
    }

    /** Nothing is held for a hidden tab. */
    @Override
    public void onPageHide() {
    }

    /** Recomputes every row's time text ("HH:mm" turns into a date after midnight) and republishes. */
    private void refreshTimes() {
        for (ChatSession session : mSessions.values()) {
            session.setTime(session.getTimestamp());
        }
        publish();
    }

    /**
     * Stores a new or changed row: a row of a presenter's kind gets its presenter and unread style;
     * an entrance is only refreshed.
     */
    @Override
    public void updateNormalSession(ChatSession session) {
        if (session == null || FP.empty(session.getSessionId())) {
            return;
        }
        if (!isEntrance(session)) {
            for (ISessionPresenter presenter : mPresenters) {
                if (presenter.getSessionClzConfig().getSessionClass().isInstance(session)) {
                    session.setPresenter(presenter);
                    session.setUnReadType(presenter.getSessionConfig().getUnReadType());
                }
            }
            mSessions.put(session.getSessionId(), session);
        }
        publish();
    }

    @Override
    public ChatSession getTargetSession(String sessionId) {
        ChatSession session = mSessions.get(sessionId);
        if (session == null) {
            for (ChatSession row : mNormalList) {
                if (row.getSessionId() != null && row.getSessionId().equals(sessionId)) {
                    return row;
                }
            }
        }
        return session;
    }

    @Override
    public ImLocalPushPresenter getImLocalPushPresenter() {
        return mLocalPushPresenter;
    }

    @Override
    public List<GamePushChatSession> getLocalGamePushSession() {
        List<GamePushChatSession> sessions = new ArrayList<>();
        for (ChatSession session : mSessions.values()) {
            if (session instanceof GamePushChatSession) {
                sessions.add((GamePushChatSession) session);
            }
        }
        return sessions;
    }
}
