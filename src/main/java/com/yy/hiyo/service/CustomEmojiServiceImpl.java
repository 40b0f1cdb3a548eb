package com.yy.hiyo.service;

import com.yy.appbase.service.ICreateEmojiCallback;
import com.yy.appbase.service.ICustomEmojiService;
import com.yy.appbase.service.IFeatchEmojiListCallback;
import com.yy.hiyo.proto.ProtoManager;

import net.ihago.im.srv.emoji.AddFavorReq;
import net.ihago.im.srv.emoji.AddFavorRes;
import net.ihago.im.srv.emoji.FavorItem;
import net.ihago.im.srv.emoji.GetFavorListReq;
import net.ihago.im.srv.emoji.GetFavorListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's custom emoji kept by the server ("net.ihago.im.srv.emoji"). The server numbers the
 * list's versions; a fetch that is not of all emoji asks for the ones after the last version
 * fetched. An emoji's size is its width and its height.
 */
public class CustomEmojiServiceImpl implements ICustomEmojiService {
    private volatile long mVersion;

    @Override
    public void fetchAllEmoji(boolean fetchAll, IFeatchEmojiListCallback callback) {
        Reply<GetFavorListRes> reply = new Reply<>(res -> {
            mVersion = res.version;
            callback.onSuccess(res.items);
        }, callback::onError);
        ProtoManager.getInstance().sendRpc(new GetFavorListReq.Builder().since(fetchAll ? 0 : mVersion).build(),
                GetFavorListRes.ADAPTER, reply);
    }

    @Override
    public void createCustomEmojis(List<Integer> sources, List<String> backgroundUrls, List<Integer> sizes,
                                   ICreateEmojiCallback callback) {
        List<FavorItem> items = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            items.add(new FavorItem.Builder().source(sources.get(i)).url(backgroundUrls.get(i))
                    .width(sizes.get(i)).height(sizes.get(i)).build());
        }
        Reply<AddFavorRes> reply = new Reply<>(res -> callback.onSuccess(res.items), callback::onError);
        ProtoManager.getInstance().sendRpc(new AddFavorReq.Builder().items(items).build(), AddFavorRes.ADAPTER, reply);
    }
}
