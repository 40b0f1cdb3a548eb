/*
 * Tracks a free gift granted to the current user in chat. It listens for money pay pushes, stores
 * the gift id, count and icon in SettingFlags, and reports them to a callback. Both the
 * constructor and setGiftCallback run check, so a newly set callback at once receives the stored
 * gift, or null if none is stored. clearFreeGift removes the stored keys, and each new push for
 * this user overwrites them.
 */
package com.yy.im.gift.free;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.SettingFlags;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.hiyo.wallet.base.GiftChannel;
import com.yy.hiyo.wallet.base.IGiftService;

import net.ihago.money.api.pay.IMGiftIssueNotify;
import net.ihago.money.api.pay.MoneyPayPush;
import net.ihago.money.api.pay.Uri;

/**
 * @Description IM免费礼物检查提示
 */
public class ImFreeGiftPresenter {
    private static final String TAG = "ImFreeGiftPresenter";

    private static final String SP_KEY_IM_FREE_GIFT_ID = "SP_KEY_IM_FREE_GIFT_ID";
    private static final String SP_KEY_IM_FREE_GIFT_NUM = "SP_KEY_IM_FREE_GIFT_NUM";
    private static final String SP_KEY_IM_FREE_GIFT_ICON = "SP_KEY_IM_FREE_GIFT_ICON";

    private IImFreeGiftCallback mGiftCallback;

    public ImFreeGiftPresenter() {
        // Field initializers run before this body, so mBroNotify is already set when it is
        // registered.
        ProtoManager.getInstance().registerNotify(mBroNotify);
        check();
    }

    public void setGiftCallback(IImFreeGiftCallback callback){
        this.mGiftCallback = callback;
        check();
    }

    public ImFreeGiftNotifyInfo getFreeGift(){
        int giftId = SettingFlags.getIntValue(SP_KEY_IM_FREE_GIFT_ID);
        int num = SettingFlags.getIntValue(SP_KEY_IM_FREE_GIFT_NUM);
        String iconUrl = SettingFlags.getStringValue(SP_KEY_IM_FREE_GIFT_ICON);
        // Both the id and the count must be positive. For example, id 12 with count 0 gives null.
        if(giftId > 0 && num > 0){
            return new ImFreeGiftNotifyInfo(giftId, num, iconUrl);
        }
        return null;
    }

    public void clearFreeGift(){
        SettingFlags.removeKey(SP_KEY_IM_FREE_GIFT_ID);
        SettingFlags.removeKey(SP_KEY_IM_FREE_GIFT_NUM);
        SettingFlags.removeKey(SP_KEY_IM_FREE_GIFT_ICON);
    }

    /**
     * 撩人礼物下发通知监听
     */
    private IProtoNotify<MoneyPayPush> mBroNotify = new IProtoNotify<MoneyPayPush>() {
        @Override
        public String serviceName() {
            return "net.ihago.money.api.pay";
        }

        @Override
        public void onNotify(@NonNull MoneyPayPush res) {
            // Only gift issue pushes are handled. Of those, only pushes addressed to the current
            // uid with a positive count are stored and trigger a list reload.
            if (res.uri == Uri.kUriIMGiftIssueNotify) {
                IMGiftIssueNotify notify = res.im_gift_notify;
                // The fields are only formatted into the log when the log level allows info
                // output.
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "IMGiftIssueNotify uid: %d, propId: %d, num: %d, iconUrl: %s",
                            notify.uid, notify.prop_id, notify.issue_num, notify.iconURL);
                }
                // 存入SharePreference
                if (notify.uid == AccountUtil.getUid() && notify.issue_num > 0) {
                    save(FP.orInt(notify.prop_id), notify.issue_num, notify.iconURL);
                    // 刷新礼物列表和包裹
                    refreshGiftList();
                }
            }
        }
    };

    private void save(int giftId, int num, String iconUrl){
        SettingFlags.setIntValue(SP_KEY_IM_FREE_GIFT_ID, giftId);
        SettingFlags.setIntValue(SP_KEY_IM_FREE_GIFT_NUM, num);
        SettingFlags.setStringValue(SP_KEY_IM_FREE_GIFT_ICON, iconUrl);
        // The values are written before the callback fires, so a getFreeGift call made from the
        // callback already sees them.
        if(mGiftCallback != null){
            mGiftCallback.onShowFreeGift(new ImFreeGiftNotifyInfo(giftId, num, iconUrl));
        }
    }

    private void refreshGiftList(){
        // Reloads both the gift list and the package list for the IM channel and the current uid.
        // Both are skipped when no service manager is available.
        if (ServiceManagerProxy.getServiceManager() != null) {
            ServiceManagerProxy.getServiceManager().getService(IGiftService.class)
                    .loadGiftList("", AccountUtil.getUid(),
                            GiftChannel.IM_GIFT_CHANNEL.getChannel(), true, null);
            ServiceManagerProxy.getServiceManager().getService(IGiftService.class)
                    .loadPackageList(GiftChannel.IM_GIFT_CHANNEL.getChannel(), AccountUtil.getUid(), null);

        }
    }

    private void check(){
        ImFreeGiftNotifyInfo info = getFreeGift();
        // A null info reaches the callback when nothing valid is stored, which lets the UI hide
        // the prompt.
        if(mGiftCallback != null){
            mGiftCallback.onShowFreeGift(info);
        }
    }

}
