/*
 * Holds the chat's rows in one list that the adapter reads directly, and tells a single observer
 * when it changes. onInit derives the session id, registers for incoming and newly added messages,
 * and then reads the stored ones. Every path that adds a stored or received message checks that it
 * belongs to this session and is not already shown. Sending shows and stores the row first,
 * announces it to the app and the life-event dispatcher, then sends it; on success the stored row
 * gets the server seq as its message id.
 */
package com.yy.im.module.room.refactor.viewmodel;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.Utils;
import com.yy.hiyo.im.base.IMsgReqCallback;
import com.yy.hiyo.im.base.ImImageUploader;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.hiyo.im.base.data.ImMsgScreenData;
import com.yy.hiyo.im.base.data.ListDataState;
import com.yy.hiyo.im.base.data.MessageBuilder;
import com.yy.im.R;
import com.yy.im.chatim.IMContext;
import com.yy.im.chatim.IMViewModel;
import com.yy.im.guide.FriendGuidePresenter;
import com.yy.im.model.ChatMessageData;
import com.yy.im.msg.ImNotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;

/**
 * The messages of the chat: loads the stored ones, adds those that arrive while the window is
 * open, keeps the local rows, and sends what the user writes (stored and shown at once, then sent
 * through the IM send service).
 */
public class ImMsgVM extends IMViewModel implements INotify {
    private static final String TAG = "ImMsgVM";
    /** Stored kinds that belong to the sub-lists, not to a chat. */
    private static final int MSG_TYPE_GAME_NOTIFY = 47;
    private static final int MSG_TYPE_GAME_PUSH = 48;

    /** Told when the shown list changed. */
    public interface IMsgListObserver {
        void onMsgListChanged(boolean scrollToEnd);
    }

    /**
     * The adapter holds this very instance, so it is only changed in place (add, addAll, remove),
     * never replaced.
     */
    private final List<IIMdata> mMsgList = new ArrayList<>();
    /**
     * A single observer; a later setMsgListObserver replaces the previous one.
     */
    private IMsgListObserver mObserver;
    private String mSessionId;
    private boolean mLoaded;

    @Override
    public void onInit(@NonNull IMContext mvpContext) {
        super.onInit(mvpContext);
        // Built from the user's own uid and the partner's; belongsHere compares every stored or
        // received message with it.
        mSessionId = Utils.getSessionId(AccountUtil.getUid(), mTargetUid);
        // Registration comes before the load, so messages received while history is read are added
        // too.
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationDef.IM_ADD_NEW_MSG, this);
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getGlobalInstance().unregister(ImNotificationDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().unregister(ImNotificationDef.IM_ADD_NEW_MSG, this);
        mObserver = null;
    }

    /** The shown rows, oldest first; the list adapter reads this list itself. */
    public List<IIMdata> getMsgList() {
        return mMsgList;
    }

    public void setMsgListObserver(IMsgListObserver observer) {
        mObserver = observer;
    }

    /**
     * Null when the DB service is missing; each caller then skips loading, storing or deleting.
     */
    private static MyBox<ImMessageDBBean> box() {
        IDBService service = ServiceManagerProxy.getService(IDBService.class);
        return service == null ? null : service.boxForCurUser(ImMessageDBBean.class);
    }

    /** Reads the chat's stored messages; rows that arrived meanwhile stay after them. */
    private void loadHistory() {
        MyBox<ImMessageDBBean> box = box();
        // No store: nothing is read, and the list keeps only rows added live.
        if (box == null) {
            mLoaded = true;
            return;
        }
        box.getAll(items -> {
            List<IIMdata> history = new ArrayList<>();
            for (ImMessageDBBean bean : items) {
                // indexOf drops stored copies of rows already shown live, so a message both
                // received and stored appears once.
                if (belongsHere(bean) && indexOf(bean) < 0) {
                    history.add(row(bean));
                }
            }
            // Oldest first by send time; with times 300, 100, 200 the history becomes 100, 200,
            // 300, and the stable sort keeps equal times in stored order.
            history.sort((a, b) -> Long.compare(a.getMessageDBBean().getSendTime(), b.getMessageDBBean().getSendTime()));
            // Inserted at index 0, so rows already in the list stay after the history.
            mMsgList.addAll(0, history);
            mLoaded = true;
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "loaded %d messages of %s", history.size(), mSessionId);
            }
            // The game view model gets the shown list itself, the post view model a separate
            // ArrayList holding the same rows.
            getMvpContext().getGameVM().onDBInit(mMsgList);
            getMvpContext().getPostVM().onDBInit(new ArrayList<>(mMsgList));
            // Asks that this session's unread count be ignored, since its messages are now on
            // screen.
            markRead();
            notifyObserver(true);
        });
    }

    /**
     * The row of a stored message. An add-friend guide (msgType 40) gets its link while the users
     * are not friends, from a presenter of its own, which holds the message that it changes.
     */
    private ChatMessageData row(ImMessageDBBean bean) {
        if (bean.getMsgType() == 40) {
            FriendGuidePresenter guide = new FriendGuidePresenter();
            // A tap on the guide's link changes its row, so the list is redrawn without scrolling.
            guide.setOnClickListener(changed -> notifyObserver(false));
            ChatMessageData data = guide.createMessage(bean, mTargetUid);
            // If the presenter makes no row, the guide falls back to a plain row.
            if (data != null) {
                return data;
            }
        }
        return new ChatMessageData(bean);
    }

    private boolean belongsHere(ImMessageDBBean bean) {
        // Example: a kind-47 message with this session id is still kept out.
        return bean != null && StringUtils.equals(mSessionId, bean.getSessionId())
                && bean.getMsgType() != MSG_TYPE_GAME_NOTIFY && bean.getMsgType() != MSG_TYPE_GAME_PUSH;
    }

    private int indexOf(ImMessageDBBean bean) {
        for (int i = 0; i < mMsgList.size(); i++) {
            ImMessageDBBean shown = mMsgList.get(i).getMessageDBBean();
            // A match is the same object, an equal positive DB id, or an equal nonzero message id
            // from the same sender; a live copy with DB id 0 and msgId 9 from uid 5 thus matches a
            // stored row msgId 9, uid 5. Bean must not be null, and each call scans the whole
            // list.
            if (shown == bean || (shown != null && ((bean.getId() > 0 && shown.getId() == bean.getId())
                    || (bean.getMsgId() != 0 && shown.getMsgId() == bean.getMsgId() && shown.getUid() == bean.getUid())))) {
                return i;
            }
        }
        return -1;
    }

    private void markRead() {
        NotificationCenter.getGlobalInstance().notify(
                Notification.obtain(ImNotificationDef.IM_IGNORE_SINGLE_SESSION_UNREAD, mSessionId));
    }

    private void notifyObserver(boolean scrollToEnd) {
        if (mObserver != null) {
            mObserver.onMsgListChanged(scrollToEnd);
        }
    }

    @Override
    public void notify(Notification notification) {
        // extObj can be one message or a list; anything that is not an ImMessageDBBean, null
        // included, is skipped below.
        Object obj = notification.extObj;
        List<Object> beans = new ArrayList<>();
        if (obj instanceof List) {
            beans.addAll((List<?>) obj);
        } else {
            beans.add(obj);
        }
        boolean added = false;
        for (Object item : beans) {
            if (item instanceof ImMessageDBBean && belongsHere((ImMessageDBBean) item)
                    && indexOf((ImMessageDBBean) item) < 0) {
                // Appended at the end in arrival order, not sorted by send time.
                mMsgList.add(row((ImMessageDBBean) item));
                added = true;
            }
        }
        // Only when a row was added, so messages of other sessions neither mark this one read nor
        // scroll the list.
        if (added) {
            markRead();
            notifyObserver(true);
        }
    }

    /** Shows a row made here (guide, tip, card) at the end of the list and stores it. */
    public void addChatMsgHistory(ChatMessageData data) {
        addChatMsgHistory(data, true);
    }

    /** Shows a row made here at the end of the list; it is stored only when save is true. */
    public void addChatMsgHistory(ChatMessageData data, boolean save) {
        // A row without a message, or one already shown, is neither shown nor stored.
        if (data == null || data.message == null || indexOf(data.message) >= 0) {
            return;
        }
        mMsgList.add(data);
        if (save) {
            addDBMsg(data.message);
        }
        notifyObserver(true);
    }

    /** Stores a row of this chat (without showing it). */
    public void addDBMsg(ImMessageDBBean bean) {
        MyBox<ImMessageDBBean> box = box();
        if (box != null && bean != null) {
            box.put(bean);
        }
    }

    public void deleteDBMsg(ImMessageDBBean bean) {
        MyBox<ImMessageDBBean> box = box();
        if (box != null && bean != null) {
            box.deleteItem(bean);
        }
    }

    /** Adds or removes shown rows. */
    public void notifyMsgListChange(ImMsgScreenData data) {
        if (data == null || data.getList() == null) {
            return;
        }
        for (IIMdata item : data.getList()) {
            ImMessageDBBean bean = item.getMessageDBBean();
            if (bean == null) {
                continue;
            }
            int index = indexOf(bean);
            // DEL removes the shown row matching the bean (which may be another instance); ADD
            // appends only unseen rows. The observer is told even when nothing changed, and
            // scrolls only for ADD.
            if (data.getState() == ListDataState.DEL && index >= 0) {
                mMsgList.remove(index);
            } else if (data.getState() == ListDataState.ADD && index < 0) {
                mMsgList.add(item);
            }
        }
        notifyObserver(data.getState() == ListDataState.ADD);
    }

    /** Removes a shown row and its stored copy. */
    public void removeMsg(ImMessageDBBean bean) {
        // Removes the first match only; the stored copy is deleted even when the row was not
        // shown.
        int index = indexOf(bean);
        if (index >= 0) {
            mMsgList.remove(index);
            notifyObserver(false);
        }
        deleteDBMsg(bean);
    }

    public void sendTextMsg(String text, long toUid, String toAvatar, String toNick) {
        // Content type 1; "hi" is sent as {"txt":{"txt":"hi"}}, and the text itself is the push
        // content.
        ImMessageDBBean bean = newRow(toUid).contentType(1).content(text).builder();
        JSONObject msg = new JSONObject();
        try {
            msg.put("txt", new JSONObject().put("txt", text));
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        send(bean, MsgInnerType.kMsgInnerTxt.getValue(), msg, text);
    }

    /**
     * Sends a picture: a photo at localPath is uploaded first, an emoji, GIF or sticker already
     * online (remoteUrl) goes at once. yyImg and tinyGif tell the receiver a GIF's source and
     * preview; emojiType and from tell the emoji kind and where it was picked.
     */
    public void sendImgMsg(String localPath, String remoteUrl, String tag, long toUid, String toAvatar, String toNick,
                           int width, int height, int yyImg, String tinyGif, int emojiType, int from) {
        // Two passes: with no URL the photo is uploaded, and success calls this method again with
        // the URL so the second pass builds and sends. With neither path nor URL nothing happens.
        if (StringUtils.isEmpty(remoteUrl)) {
            if (StringUtils.isEmpty(localPath)) {
                return;
            }
            new ImImageUploader().uploader(localPath, new ImImageUploader.IImageUpload() {
                // Start at the caller's size; onImageReady replaces it with the size the uploader
                // reports, which the second pass sends.
                private int mWidth = width;
                private int mHeight = height;

                @Override
                public void onImageReady(String path, int w, int h) {
                    mWidth = w;
                    mHeight = h;
                }

                @Override
                public void onImageUploadSuccess(String path, String url) {
                    sendImgMsg(localPath, url, tag, toUid, toAvatar, toNick, mWidth, mHeight, yyImg, tinyGif, emojiType, from);
                }

                @Override
                public void onUploadFail(String path, int errorCode, Exception e) {
                    MLog.error(TAG, "upload %s failed %d", path, errorCode);
                    // A failed upload only logs and shows a toast; no row was shown or stored.
                    ToastUtils.showToast(mContext, R.string.im_send_failed, Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        // Content type 2; the URL and size are stored in the row's image fields.
        ImMessageDBBean bean = newRow(toUid).contentType(2).imageUrl(remoteUrl).imageWidth(width).imageHeight(height)
                .builder();
        JSONObject msg = new JSONObject();
        try {
            msg.put("pic", new JSONObject().put("url", remoteUrl).put("width", width).put("height", height)
                    .put("yy_img", yyImg).put("tiny_gif", tinyGif).put("emoji_type", emojiType).put("from", from));
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        // The push shows the localized picture digest, not the URL.
        send(bean, MsgInnerType.kMsgInnerPic.getValue(), msg, mContext.getString(R.string.im_digest_picture));
    }

    /** Sends an interactive emoji of the given type, with its text. */
    public void sendInEmojiMsg(int type, String content, long toUid, String toAvatar, String toNick) {
        // Content type 4; the emoji type is kept in reverseInt1.
        ImMessageDBBean bean = newRow(toUid).contentType(4).content(content).reverseInt1(type).builder();
        JSONObject msg = new JSONObject();
        try {
            msg.put("em", new JSONObject().put("content", content).put("type", type));
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        send(bean, MsgInnerType.kMsgInnerEm.getValue(), msg, content);
    }

    /** Sends a big face picked from the big-face page. */
    public void sendBigEmojiMsg(String id, String name, String url, long toUid) {
        // Content type 5; the name is the content and the face id is kept in reserve1.
        ImMessageDBBean bean = newRow(toUid).contentType(5).content(name).imageUrl(url).reserve1(id).builder();
        JSONObject msg = new JSONObject();
        try {
            msg.put("bigemoji", new JSONObject().put("id", id).put("name", name).put("url", url));
        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        send(bean, MsgInnerType.kMsgInnerBigEmoji.getValue(), msg, name);
    }

    /**
     * Sends a game message (invite, cancel, reject) whose payload the other side's parsers read;
     * no row is stored for it.
     */
    public void sendGameMsg(long toUid, long innerType, JSONObject payload, String pushContent,
                            IMsgReqCallback<String> callback) {
        ImService imService = getServiceManager().getService(ImService.class);
        if (imService == null) {
            // Without the IM service the callback fails at once with -1.
            callback.onFailed(-1, "no im service");
            return;
        }
        ImMsgReqParam param = ImDataFactory.INSTANCE.gameMsg(toUid, innerType, payload);
        param.setPushContent(pushContent);
        // An empty push text also turns push off, so the receiver gets the message without a
        // notification.
        param.setNopush(StringUtils.isEmpty(pushContent));
        imService.getSendService().sendOldIMHttpMsg(param, callback);
    }

    private MessageBuilder newRow(long toUid) {
        // One timestamp serves as both send times; the session id comes from toUid, not
        // mSessionId.
        long now = System.currentTimeMillis();
        return MessageBuilder.newInstance()
                .uid(AccountUtil.getUid())
                .toUserId(toUid)
                .sessionId(Utils.getSessionId(AccountUtil.getUid(), toUid))
                .sendByMe(true)
                .sendTime(now)
                .clientSendTime(now);
    }

    /**
     * Shows and stores the row (the session list hears of it), then sends it; the server's seq
     * becomes the row's message id.
     */
    private void send(ImMessageDBBean bean, long innerType, JSONObject msg, String pushContent) {
        ImService imService = getServiceManager().getService(ImService.class);
        // The row is shown and stored before sending, so it appears even when the service is
        // missing or the send fails; failure only logs and shows a toast.
        mMsgList.add(new ChatMessageData(bean));
        addDBMsg(bean);
        notifyObserver(true);
        // This view model also hears IM_ADD_NEW_MSG, but indexOf finds the same bean already
        // shown, so no second row is added.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(ImNotificationDef.IM_ADD_NEW_MSG, bean));
        // Send listeners such as WemeetVM get the recipient and the push content here.
        getMvpContext().getMImLifeEventDispatcher().onSendMsgEvent(bean.getToUserId(), pushContent);

        ImMsgReqParam param = new ImMsgReqParam();
        param.setFromUid(bean.getUid());
        param.setToUid(bean.getToUserId());
        param.setSessionId(bean.getSessionId());
        param.setMsgType(MsgType.kMsgTypeUser.getValue());
        param.setInnerType(innerType);
        param.setMsg(msg.toString());
        UserInfoBean me = getMvpContext().getImUserInfoVM().getMMyUserInfo();
        // Own nickname as the push title, or an empty title while the profile is not loaded.
        param.setPushTitle(me != null ? me.getNick() : "");
        param.setPushContent(pushContent);
        // Without the IM service the row stays local and nothing is sent.
        if (imService == null) {
            return;
        }
        imService.getSendService().sendOldIMHttpMsg(param, new IMsgReqCallback<String>() {
            @Override
            public void onSucceed(String seq) {
                // The seq string becomes the message id, which indexOf later matches together with
                // the sender uid.
                bean.setMsgId(StringUtils.parseLong(seq));
                bean.setUuid(param.getUuid());
                MyBox<ImMessageDBBean> box = box();
                if (box != null) {
                    box.updateItem(bean, false);
                }
            }

            @Override
            public void onFailed(long errorCode, String errorMsg) {
                MLog.error(TAG, "send to %d failed %d %s", bean.getToUserId(), errorCode, errorMsg);
                ToastUtils.showToast(mContext, R.string.im_send_failed, Toast.LENGTH_SHORT);
            }
        });
    }
}
