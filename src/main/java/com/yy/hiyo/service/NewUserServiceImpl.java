package com.yy.hiyo.service;

import com.yy.appbase.newuserpath.INewUserService;
import com.yy.appbase.service.IServiceManager;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;

import java.util.HashSet;
import java.util.Set;

/**
 * The new-user path: a game the user is led into is downloaded through the game service and is
 * ready once its download state says finished (or it was valid already); the AI players that
 * invite the user are remembered.
 */
public class NewUserServiceImpl implements INewUserService {
    private final IServiceManager mServiceManager;
    /** Downloads being watched; Kvo holds its observers weakly. */
    private final Set<Download> mDownloads = new HashSet<>();
    private final Set<Long> mAiInviters = new HashSet<>();

    public NewUserServiceImpl(IServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    @Override
    public void downloadGame(String gid, IGameDownloadCallback callback) {
        GameInfo game = mServiceManager.getService(IGameInfoService.class).getGameInfoByGid(gid);
        IGameService games = mServiceManager.getService(IGameService.class);
        if (game == null) {
            callback.onResult(gid, false);
        } else if (games.isGameValid(game)) {
            callback.onResult(gid, true);
        } else {
            games.downloadGame(game);
            Download download = new Download(game.downloadInfo, callback);
            mDownloads.add(download);
            Kvo.addKvoBinding(game.downloadInfo, download, "onStateChanged");
        }
    }

    @Override
    public void setAiInvite(long uid, boolean aiInvite) {
        if (aiInvite) {
            mAiInviters.add(uid);
        } else {
            mAiInviters.remove(uid);
        }
    }

    /** Waits for one download to finish or fail. */
    private final class Download {
        private final GameDownloadInfo mInfo;
        private final IGameDownloadCallback mCallback;

        Download(GameDownloadInfo info, IGameDownloadCallback callback) {
            mInfo = info;
            mCallback = callback;
        }

        @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo.class, thread = 1)
        public void onStateChanged(KvoEventIntent intent) {
            Object state = intent.newValue();
            if (state == GameDownloadInfo.DownloadState.download_finish || state == GameDownloadInfo.DownloadState.download_fail) {
                Kvo.removeKvoBinding(mInfo, this, "onStateChanged");
                mDownloads.remove(this);
                mCallback.onResult(mInfo.gameId, state == GameDownloadInfo.DownloadState.download_finish);
            }
        }
    }
}
