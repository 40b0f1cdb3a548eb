/*
 * Turns a link string into an app action: handleUriString picks the target by scheme, then for
 * hago links by host and path, and either calls another service or posts a message through
 * MsgDispatcher. matchCode only answers whether a link is known, without acting. Both parse the
 * string afresh, keep no state besides the service manager, and do nothing for a null or empty
 * string.
 */
package com.yy.hiyo.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.yyuri.YYUriCode;
import com.yy.base.logger.MLog;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.im.ImBaseMsgDef;

/**
 * Routes links: http(s) to the web service; hago://game/jumpGame?gameId= starts the game,
 * hago://channel/exactlyChannel?channelId= enters the channel (the other query values go along as
 * extras), hago://friend/list and hago://fans/list open the friends list page, hago://bbs/... links
 * open the post page of their postId. Other links are only logged.
 */
public class YYUriServiceImpl implements IYYUriService {
    private static final String TAG = "YYUriService";
    /** matchCode's answer for a link that leads to no known page. */
    private static final int NO_MATCH = 0;

    /**
     * Gives the web, game-info and game-center services; each one is looked up only when a link
     * needs it.
     */
    private final IServiceManager mServiceManager;

    public YYUriServiceImpl(IServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    @Override
    public void handleUriString(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri link = Uri.parse(uri);
        String scheme = link.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            mServiceManager.getService(IWebService.class).loadUrl(uri, "");
            return;
        }
        // Any bbs link opens a post whatever its path, so this check runs before the host-and-path
        // switch. A link without postId still sends the message, with a null id in the bundle.
        if ("hago".equalsIgnoreCase(scheme) && "bbs".equals(link.getHost())) {
            Bundle bundle = new Bundle();
            bundle.putString("bbs_post_detail_postid", link.getQueryParameter("postId"));
            Message post = Message.obtain();
            post.what = AppbaseMsgDef.BBSMsgDef.OPEN_POST_DETAIL;
            post.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(post);
            return;
        }
        switch ("hago".equalsIgnoreCase(scheme) ? link.getHost() + link.getPath() : "") {
            case "game/jumpGame":
                GameInfo game = mServiceManager.getService(IGameInfoService.class).getGameInfoByGid(link.getQueryParameter("gameId"));
                if (game != null) {
                    mServiceManager.getService(IGameCenterService.class).startJoinGameFlow(game, GameContextDef.JoinFrom.FROM_DEEP_LINK);
                } else {
                    MLog.error(TAG, "no game for %s", uri);
                }
                break;
            case "channel/exactlyChannel":
                EnterParam.Builder param = EnterParam.of(link.getQueryParameter("channelId"));
                // Every query name except channelId becomes an extra; for a name given twice,
                // getQueryParameter yields its first value.
                for (String name : link.getQueryParameterNames()) {
                    if (!"channelId".equals(name)) {
                        param.putExtra(name, link.getQueryParameter(name));
                    }
                }
                Message msg = Message.obtain();
                msg.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
                msg.obj = param.build();
                MsgDispatcher.getInstance().sendMessage(msg);
                break;
            case "friend/list":
            case "fans/list":
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_FRIEND_LIST_PAGE);
                break;
            default:
                MLog.info(TAG, "no page for %s", uri);
        }
    }

    @Override
    public int matchCode(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return NO_MATCH;
        }
        Uri link = Uri.parse(uri);
        return "hago".equalsIgnoreCase(link.getScheme()) && "game".equals(link.getHost())
                && "/jumpGame".equals(link.getPath()) ? YYUriCode.jumpGame : NO_MATCH;
    }
}
