/*
 * Keeps the gift lists that each gift channel offers, the user's owned gifts and the coin balance,
 * and creates the GiftHandlers that read them. loadGiftList goes to the server only when forced or
 * when the channel has no cached list, while loadPackageList always goes to the server. A
 * successful response replaces the stored data. A failed one leaves it as it was, and the callback
 * runs in both cases. The package-private getters return the stored data, or empty or zero values
 * before anything has loaded.
 */
package com.yy.hiyo.service.wallet;

import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.wallet.base.IGiftService;
import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftHandlerParam;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ihago.money.api.gift.GetGiftListReq;
import net.ihago.money.api.gift.GetGiftListRes;
import net.ihago.money.api.gift.GetPackageReq;
import net.ihago.money.api.gift.GetPackageRes;
import net.ihago.money.api.gift.GiftItem;

/**
 * Gifts, from the server's gift service "net.ihago.money.api.gift": the gifts that each gift
 * channel offers and the gifts and coins the user owns, kept from the last load, and a GiftHandler
 * per page.
 * A load that fails keeps the earlier lists; onLoaded runs either way.
 */
public class GiftService implements IGiftService {
    static final String SERVICE = "net.ihago.money.api.gift";

    /**
     * Holds the gift list of each channel from its last successful load; a present key counts as
     * loaded even when the list is empty.
     */
    private final Map<Integer, List<GiftItem>> mGifts = new HashMap<>();
    /**
     * Maps gift id to owned count; each successful package load replaces the whole map.
     */
    private Map<Integer, Integer> mOwned = Collections.emptyMap();
    private long mCoins;

    @Override
    public IGiftHandler createGiftHandler(GiftHandlerParam param) {
        return new GiftHandler(this, param);
    }

    @Override
    public void loadGiftList(String roomId, long uid, int channel, boolean forceRefresh, Runnable onLoaded) {
        // On a cached channel onLoaded runs at once, before this method returns.
        if (!forceRefresh && mGifts.containsKey(channel)) {
            done(onLoaded);
            return;
        }
        // Only the channel is sent; roomId and uid do not reach the request.
        ProtoManager.getInstance().sendRpc(new GetGiftListReq.Builder().channel(channel).build(),
                new IProtoCallback<GetGiftListRes>() {
                    @Override
                    public void onResponse(GetGiftListRes res, long code, String msg) {
                        if (code == 0) {
                            mGifts.put(channel, res.gifts);
                        }
                        done(onLoaded);
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean canRetry) {
                        return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
                    }

                    @Override
                    public boolean retryWhenError(boolean canRetry, String reason, int code) {
                        done(onLoaded);
                        return false;
                    }
                });
    }

    @Override
    public void loadPackageList(int channel, long uid, Runnable onLoaded) {
        // The request carries no fields; channel and uid are not sent.
        ProtoManager.getInstance().sendRpc(new GetPackageReq(), new IProtoCallback<GetPackageRes>() {
            @Override
            public void onResponse(GetPackageRes res, long code, String msg) {
                if (code == 0) {
                    mOwned = res.items;
                    mCoins = res.balance;
                }
                done(onLoaded);
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                done(onLoaded);
                return false;
            }
        });
    }

    /**
     * Accepts a null callback, as GiftHandler passes after a send.
     */
    private static void done(Runnable onLoaded) {
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    List<GiftItem> gifts(int channel) {
        return mGifts.getOrDefault(channel, Collections.emptyList());
    }

    int owned(int giftId) {
        // A gift missing from the package counts as 0 owned; for example, with {7: 3} stored,
        // owned(7) is 3 and owned(8) is 0.
        return mOwned.getOrDefault(giftId, 0);
    }

    long coins() {
        return mCoins;
    }
}
