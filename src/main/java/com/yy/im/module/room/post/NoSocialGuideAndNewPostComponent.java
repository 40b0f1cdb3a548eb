package com.yy.im.module.room.post;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.bbs.base.service.IPostService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.im.base.data.IIMdata;
import com.yy.im.R;
import com.yy.im.module.room.refactor.callback.IPostVmCallback;
import com.yy.im.module.room.utils.NoSocialGuideHandler;

import java.util.List;
import java.util.Random;

/**
 * The guides of a chat in which the user has not written yet: a card of the game just played
 * together, an emotion guide when only the other user wrote, or else the Hi button. Also likes the
 * posts of new-post rows.
 */
public class NoSocialGuideAndNewPostComponent {
    private static final String TAG = "NoSocialGuide";
    private boolean mShowHi;
    private boolean mShowEmotion;
    private final Random mRandom = new Random();

    /** Receives the greeting chosen for the Hi button and its template index. */
    public interface IHiTemplateCallback {
        void onTemplate(String content, int index);
    }

    public boolean isShowHi() {
        return mShowHi;
    }

    public boolean isShowEmotion() {
        return mShowEmotion;
    }

    public void hideGuide() {
        mShowHi = false;
        mShowEmotion = false;
    }

    /** Decides the guide from the stored messages of the chat, once they are loaded. */
    public void startFlow(int scene, int source, String gid, long uid, List<IIMdata> list, IPostVmCallback callback) {
        boolean otherWrote = false;
        for (IIMdata data : list) {
            ImMessageDBBean bean = data.getMessageDBBean();
            if (bean == null) {
                continue;
            }
            if (bean.isSendByMe()) {
                return;
            }
            otherWrote |= bean.getUid() == uid;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "startFlow scene %d source %d gid %s otherWrote %b", scene, source, gid, otherWrote);
        }
        if (!StringUtils.isEmpty(gid)) {
            IGameInfoService infoService = ServiceManagerProxy.getService(IGameInfoService.class);
            GameInfo info = infoService == null ? null : infoService.getGameInfoByGid(gid);
            if (info != null) {
                callback.addRecommendGameMsg(uid, gid, ResourceUtils.getString(R.string.im_recommend_game_tips, info.getGname()));
                return;
            }
        }
        if (otherWrote) {
            mShowEmotion = true;
            callback.addEmotionGuideMsg(uid, ResourceUtils.getString(R.string.im_emotion_guide_tips));
        } else {
            mShowHi = true;
            callback.showHiGuideInput(uid);
        }
    }

    /** Picks one greeting at random, with the other user's nick filled in. */
    public void findHiTemplates(int scene, UserInfoBean self, UserInfoBean other, IHiTemplateCallback callback) {
        int index = mRandom.nextInt(NoSocialGuideHandler.HI_TEMPLATES.size());
        String nick = other == null || other.getNick() == null ? "" : other.getNick();
        callback.onTemplate(String.format(NoSocialGuideHandler.HI_TEMPLATES.get(index), nick), index);
    }

    /** Likes the post of a new-post row and stores the row as liked. */
    public void handlePostLikeEvent(ImMessageDBBean bean) {
        IPostService postService = ServiceManagerProxy.getService(IPostService.class);
        if (postService == null) {
            return;
        }
        postService.likePost(bean.getPostId(), new ICommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, Object... ext) {
                bean.setPostLiked(true);
                IDBService dbService = ServiceManagerProxy.getService(IDBService.class);
                if (dbService != null && dbService.boxForCurUser(ImMessageDBBean.class) != null) {
                    dbService.boxForCurUser(ImMessageDBBean.class).updateItem(bean, false);
                }
            }

            @Override
            public void onFail(int errCode, String msg, Object... ext) {
                MLog.error(TAG, "like post %s failed %d %s", bean.getPostId(), errCode, msg);
            }
        });
    }
}
