package com.yy.hiyo.server;

import java.util.ArrayList;
import java.util.List;

import net.ihago.im.srv.emoji.FavorItem;
import net.ihago.im.srv.emoji.GetHotEmojiRes;
import net.ihago.im.srv.emoji.Source;
import net.ihago.money.api.gift.GetGiftListReq;
import net.ihago.money.api.gift.GetGiftListRes;
import net.ihago.money.api.gift.GetPackageRes;
import net.ihago.money.api.gift.GiftBroadcast;
import net.ihago.money.api.gift.GiftItem;
import net.ihago.money.api.gift.SendGiftReq;
import net.ihago.money.api.gift.SendGiftRes;

/**
 * Stands in for the backend's gift service "net.ihago.money.api.gift" and the popular emoji of
 * "net.ihago.im.srv.emoji" (part of the server replacement, see LocalServer), from ServiceData: the
 * gifts of a gift channel, the gifts and coins the user owns, and sending, which pays with owned gifts
 * first, then coins, and pushes a GiftBroadcast to the sender and the receiver.
 */
final class GiftHandlers {
    static final String SERVICE = "net.ihago.money.api.gift";

    private GiftHandlers() {
    }

    static void register(LocalServer server) {
        ServerState state = server.state();
        ServiceData data = state.services;
        server.handle(SERVICE + "/GetGiftList", (uid, body) -> {
            List<GiftItem> items = new ArrayList<>();
            for (ServiceData.Gift g : data.gifts(GetGiftListReq.ADAPTER.decode(body).channel)) {
                items.add(new GiftItem.Builder().id(g.id).name(g.name).price(g.price).icon(g.icon).build());
            }
            return ok(new GetGiftListRes.Builder().gifts(items).build().encode());
        });
        server.handle(SERVICE + "/GetPackage", (uid, body) ->
                ok(new GetPackageRes.Builder().items(data.owned(uid)).balance(data.coins(uid)).build().encode()));
        server.handle(SERVICE + "/SendGift", (uid, body) -> {
            SendGiftReq req = SendGiftReq.ADAPTER.decode(body);
            ServiceData.Gift gift = data.gift(req.gift_id);
            int count = Math.max(req.count, 1);
            if (gift == null || state.user(req.to_uid) == null) {
                return new LocalServer.Reply(LocalServer.CODE_NOT_FOUND, "no gift or receiver", null);
            }
            if (state.blocked(uid, req.to_uid)) {
                return new LocalServer.Reply(LocalServer.CODE_REFUSED, "blacklisted", null);
            }
            if (!data.pay(uid, gift, count)) {
                return new LocalServer.Reply(LocalServer.CODE_REFUSED, "not enough coins", null);
            }
            data.receive(req.to_uid, gift.id, count);
            byte[] bro = new GiftBroadcast.Builder().room_id(req.room_id).from_uid(uid).to_uid(req.to_uid)
                    .gift_id(gift.id).count(count).build().encode();
            server.push(uid, SERVICE, bro);
            server.push(req.to_uid, SERVICE, bro);
            return ok(new SendGiftRes.Builder().balance(data.coins(uid)).build().encode());
        });
        server.handle("net.ihago.im.srv.emoji/GetHotEmoji", (uid, body) -> {
            List<FavorItem> items = new ArrayList<>();
            for (ServiceData.Emoji e : data.hotEmoji()) {
                items.add(new FavorItem.Builder().source(Source.S_ALBUM.getValue()).url(e.url).width(e.width)
                        .height(e.height).build());
            }
            return ok(new GetHotEmojiRes.Builder().items(items).build().encode());
        });
    }

    private static LocalServer.Reply ok(byte[] body) {
        return new LocalServer.Reply(0, "", body);
    }
}
