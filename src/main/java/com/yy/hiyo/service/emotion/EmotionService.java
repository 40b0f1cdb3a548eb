/*
 * Fetches emoticon content for callers. requestHotEmoji sends an RPC and turns each returned
 * FavorItem into a HotEmojiItem. searchGif runs GifProvider.search as an executor task and wraps
 * each result as a GifSet. A failure answers the callback with an empty list, never an error.
 */
package com.yy.hiyo.service.emotion;

import com.yy.appbase.common.Callback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.emotion.base.IEmotionService;
import com.yy.hiyo.emotion.base.gif.bean.GifItem;
import com.yy.hiyo.emotion.base.gif.bean.GifSet;
import com.yy.hiyo.emotion.base.hotemoji.HotEmojiItem;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.host.gif.GifProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ihago.im.srv.emoji.FavorItem;
import net.ihago.im.srv.emoji.GetHotEmojiReq;
import net.ihago.im.srv.emoji.GetHotEmojiRes;

/**
 * Emoticon content: the popular emoji pictures from the server's emoji service
 * "net.ihago.im.srv.emoji", and the GIF search of the GIF search provider (a host, see
 * GifProvider), asked off the main thread. A request that fails answers an empty list.
 */
public class EmotionService implements IEmotionService {
    private static final String TAG = "EmotionService";
    /**
     * The type set on every GifSet made from a GifProvider result.
     */
    private static final int TYPE_PROVIDER = 1;

    @Override
    public void requestHotEmoji(Callback<List<HotEmojiItem>> callback) {
        ProtoManager.getInstance().sendRpc(new GetHotEmojiReq(), new IProtoCallback<GetHotEmojiRes>() {
            @Override
            public void onResponse(GetHotEmojiRes res, long code, String msg) {
                List<HotEmojiItem> items = new ArrayList<>();
                // A nonzero code loops over an empty list, so the callback still gets an answer,
                // an empty one, without going through retryWhenError.
                for (FavorItem f : code == 0 ? res.items : Collections.<FavorItem>emptyList()) {
                    HotEmojiItem item = new HotEmojiItem();
                    item.source = f.source;
                    item.url = f.url;
                    item.width = f.width;
                    item.height = f.height;
                    items.add(item);
                }
                callback.onResponse(items);
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                callback.onResponse(Collections.emptyList());
                return false;
            }
        });
    }

    @Override
    public void searchGif(String keyword, Callback<List<GifSet>> callback) {
        // The search and the callback both run inside the executor task, so the callback is not
        // called on the caller's thread.
        YYTaskExecutor.execute(() -> {
            List<GifSet> sets = new ArrayList<>();
            try {
                // A null keyword is searched as "".
                for (GifProvider.Gif gif : GifProvider.search(keyword == null ? "" : keyword)) {
                    GifSet set = new GifSet();
                    set.type = TYPE_PROVIDER;
                    // nanoGif takes the full GIF and tinyGif the preview, each with its own url
                    // and size.
                    set.nanoGif = item(gif.url, gif.width, gif.height);
                    set.tinyGif = item(gif.previewUrl, gif.previewWidth, gif.previewHeight);
                    sets.add(set);
                }
            } catch (IOException e) {
                // An IOException can come only from the search call itself, before any set is
                // built, so a failed search answers an empty list.
                MLog.error(TAG, "gif search %s failed: %s", keyword, e);
            }
            callback.onResponse(sets);
        });
    }

    private static GifItem item(String url, int width, int height) {
        GifItem item = new GifItem();
        item.url = url;
        item.width = width;
        item.height = height;
        return item;
    }
}
