/*
 * Shows a gift panel for one room and sends the gifts tapped on it, and passes the room's gift
 * broadcasts to the param's listener. Opening the panel first loads the channel's gift list, which
 * GiftService keeps per channel, then always reloads the owned package, and only then builds the
 * panel from the service's lists. A tapped row sends one gift; success hides the panel and reloads
 * the package, and failure shows a toast. The layer set by start is shared by the panel, the
 * toasts and the guards. finish stops everything: it hides the panel, stops forwarding broadcasts
 * and makes later panel requests do nothing.
 */
package com.yy.hiyo.service.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.hiyo.wallet.base.revenue.gift.IGiftHandler;
import com.yy.hiyo.wallet.base.revenue.gift.bean.GiftBroResult;
import com.yy.hiyo.wallet.base.revenue.gift.param.GiftHandlerParam;
import com.yy.hiyo.wallet.base.revenue.gift.param.ShowGiftPanelParam;
import com.yy.im.R;

import net.ihago.money.api.gift.GiftBroadcast;
import net.ihago.money.api.gift.GiftItem;
import net.ihago.money.api.gift.SendGiftReq;
import net.ihago.money.api.gift.SendGiftRes;

/**
 * Sends and shows the gifts of one room of a gift channel (for a chat, its session id). The panel,
 * shown at the bottom of the layer given to start, lists the channel's gifts with their price and
 * how many the user owns; a tap sends one to the panel's first selected receiver, paid by the
 * server from owned gifts or coins. The server pushes each gift sent in the room to its sender and
 * receiver; they go to the param's listener until the handler finishes.
 */
class GiftHandler implements IGiftHandler, IProtoNotify<GiftBroadcast> {
    private final GiftService mService;
    private final GiftHandlerParam mParam;
    /**
     * Null until start is called; while null no panel is shown and no failure toast appears.
     */
    private ViewGroup mLayer;
    /**
     * The panel currently attached to mLayer, or null when none is shown.
     */
    private View mPanel;
    private boolean mFinished;

    GiftHandler(GiftService service, GiftHandlerParam param) {
        mService = service;
        mParam = param;
        // Registered from creation, so broadcasts can arrive before start; onNotify does the
        // filtering until finish unregisters.
        ProtoManager.getInstance().registerNotify(this);
    }

    @Override
    public void start(ViewGroup giftLayer) {
        mLayer = giftLayer;
    }

    @Override
    public void pause() {
        hidePanel();
    }

    @Override
    public void showGiftPanel(ShowGiftPanelParam param) {
        // send uses selectedUid.get(0), so a panel is only built when there is at least one
        // receiver and start has set a layer.
        if (mLayer == null || mFinished || param.selectedUid == null || param.selectedUid.isEmpty()) {
            return;
        }
        long uid = AccountUtil.getUid();
        // GiftService runs each onLoaded even when a load fails, so the panel still opens, using
        // the lists kept from earlier loads or empty ones.
        mService.loadGiftList(param.roomId, uid, param.useChannel, false,
                () -> mService.loadPackageList(param.useChannel, uid, () -> showPanel(param)));
    }

    private void showPanel(ShowGiftPanelParam param) {
        hidePanel();
        // Checked again because finish or a missing layer may come while the two loads are in
        // flight.
        if (mLayer == null || mFinished) {
            return;
        }
        Context context = mLayer.getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = ResolutionUtils.dip2Px(12);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(row(context, context.getString(R.string.gift_panel_title), null));
        // The gift list comes from the panel param's useChannel, not from mParam.channelId; a
        // channel never loaded yields no gift rows, leaving only the title and close rows.
        for (GiftItem gift : mService.gifts(param.useChannel)) {
            String text = context.getString(R.string.gift_panel_item, gift.name, gift.price, mService.owned(gift.id));
            panel.addView(row(context, text, v -> send(param, gift)));
        }
        panel.addView(row(context, context.getString(R.string.gift_panel_close), v -> hidePanel()));
        // Gravity.BOTTOM takes effect when the layer lays out FrameLayout params, as a FrameLayout
        // does.
        mLayer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPanel = panel;
    }

    private static TextView row(Context context, String text, View.OnClickListener onClick) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setPadding(0, ResolutionUtils.dip2Px(8), 0, ResolutionUtils.dip2Px(8));
        row.setOnClickListener(onClick);
        return row;
    }

    /**
     * Can be called with no panel shown; mPanel is cleared even when there is no layer to remove
     * it from.
     */
    private void hidePanel() {
        if (mPanel != null && mLayer != null) {
            mLayer.removeView(mPanel);
        }
        mPanel = null;
    }

    private void send(ShowGiftPanelParam param, GiftItem gift) {
        // The room comes from the panel param rather than mParam, and the count is always 1.
        SendGiftReq req = new SendGiftReq.Builder().room_id(param.roomId).to_uid(param.selectedUid.get(0))
                .gift_id(gift.id).count(1).build();
        ProtoManager.getInstance().sendRpc(req, new IProtoCallback<SendGiftRes>() {
            @Override
            public void onResponse(SendGiftRes res, long code, String msg) {
                if (code != 0) {
                    // A nonzero server code takes the same toast path as a transport failure, with
                    // the server's message as the reason.
                    retryWhenError(false, msg, (int) code);
                    return;
                }
                hidePanel();
                // Refreshes the owned counts and coins kept in GiftService, so the next panel
                // shows the new counts; nothing waits on it.
                mService.loadPackageList(param.useChannel, AccountUtil.getUid(), null);
            }

            @Override
            public boolean retryWhenTimeout(boolean canRetry) {
                return retryWhenError(false, "timeout", ProtoManager.CODE_TRANSPORT_ERROR);
            }

            @Override
            public boolean retryWhenError(boolean canRetry, String reason, int code) {
                if (mLayer != null) {
                    ToastUtils.showToast(mLayer.getContext(),
                            mLayer.getContext().getString(R.string.gift_send_failed, reason), Toast.LENGTH_SHORT);
                }
                // Every failure, timeouts included, returns false here.
                return false;
            }
        });
    }

    @Override
    public String serviceName() {
        return GiftService.SERVICE;
    }

    @Override
    public void onNotify(GiftBroadcast broadcast) {
        // Broadcasts are dropped after finish, when no listener is set, or when their room differs
        // from the handler's room.
        if (mFinished || mParam.listener == null || !broadcast.room_id.equals(mParam.roomId)) {
            return;
        }
        GiftBroResult result = new GiftBroResult();
        // The listener learns only whether the current account sent the gift.
        result.myself = broadcast.from_uid == AccountUtil.getUid();
        mParam.listener.onGiftBroadcast(this, result);
    }

    @Override
    public boolean isFinish() {
        return mFinished;
    }

    @Override
    public void finish() {
        // The flag is set first so that a showPanel still waiting on loads returns without adding
        // a panel.
        mFinished = true;
        hidePanel();
        ProtoManager.getInstance().unregisterNotify(this);
    }

    @Override
    public GiftHandlerParam getGiftHandlerParam() {
        return mParam;
    }
}
