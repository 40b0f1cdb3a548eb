/*
 * Drives the IM sticker panel: it decides whether the entrance is shown, loads the sticker pack
 * and installs it into the external messaging app. Work goes out as MsgDispatcher messages that
 * carry callbacks back into this class. getWhatsAppPanel must run before onPanelShow, which then
 * builds the pack once and sends two requests, an install-state check and a resource download.
 * Their callbacks can return in either order: both read and update mPackInstallCode and
 * mStickerInfoList so the install icon ends up first when the pack is not installed and last once
 * it is. Taps on the panel either forward a sticker to IStickerMsgCallback or start an install
 * whose result updates the same state.
 */
package com.yy.im.module.room.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.MsgDispatcher;
import com.yy.hiyo.mixmodule.base.whatsappsticker.StickerMsgDef;
import com.yy.hiyo.mixmodule.base.whatsappsticker.WhatsAppStickerCode;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.CheckStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.GetStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.InstallStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.Sticker;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.StickerPack;
import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.ICheckStickerStateCallback;
import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.IGetResCallback;
import com.yy.hiyo.mixmodule.base.whatsappsticker.callback.IInstallStickerCallback;
import com.yy.im.R;
import com.yy.im.module.room.sticker.view.WhatsAppStickerPanel;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description IM whats app sticker Presenter
 */
public class ImWhatsAppStickerPresenter {

    /**
     * Log tag for every message written by this presenter.
     */
    private static final String TAG = "ImWhatsAppStickerPresenter";

    /**
     * Preference key for the red-dot hint; when the key is absent the hint is treated as still
     * pending.
     */
    private static final String WHATS_APP_SHOW_RED_TIP_KEY = "key_whatsApp_show_tip";

    /**
     * Created lazily by getWhatsAppPanel and reused afterwards; stays null when the entrance test
     * is off.
     */
    private WhatsAppStickerPanel mPanel;

    /**
     * Cached result of judgeNeedShowRedPointTips, so updateShowRedPointTips writes the preference
     * only when the hint was actually pending.
     */
    private boolean showTips = false;

    /**
     * Built once on the first onPanelShow; stays null until then, and a tap on the install icon is
     * refused while it is null.
     */
    private StickerPack mStickerPack;

    /**
     * Panel items, holding one entry per downloaded sticker plus one install icon; it is rebuilt
     * by createStickerList and reordered in place by the install callbacks.
     */
    private List<StickerInfo> mStickerInfoList;

    /**
     * Starts at -1, meaning no result yet; 0 means the pack is installed, and only the first
     * state-check result is kept.
     */
    @WhatsAppStickerCode.CheckInstallStickerState
    private int mPackInstallCode;

    private IStickerMsgCallback mMsgCallback;

    /**
     * Fixed at construction; when false, no panel is created and no red dot is reported.
     */
    private boolean isNeedShowStickerEntrance;

    /**
     * The entrance is enabled only for users whose test group equals NAB.A.
     */
    public ImWhatsAppStickerPresenter(IStickerMsgCallback msgCallback) {
        //是否命中 whatsapp入口 AB 实验
        isNeedShowStickerEntrance = NAB.A.equals(NewABDefine.HAGO_ANDROID_IM_WHATSAPP_ENTRANCE.getTest());
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "isNeedShowStickerEntrance: %s  plane: %s", isNeedShowStickerEntrance, NewABDefine.HAGO_ANDROID_IM_WHATSAPP_ENTRANCE.getTest());
        }
        // -1 marks "state unknown" so the first state-check result is accepted and
        // createStickerList puts the install icon first until a result arrives.
        mPackInstallCode = -1;
        mMsgCallback = msgCallback;
    }

    /**
     * Reads the hint flag, defaulting to true so a first-time user sees the red dot, and caches it
     * in showTips for updateShowRedPointTips.
     */
    public boolean judgeNeedShowRedPointTips() {
        if (!isNeedShowStickerEntrance) {
            return false;
        }
        SharedPreferences sharedPreferences = SharedPreferencesUtils.getDefaultPrf();
        showTips = sharedPreferences.getBoolean(WHATS_APP_SHOW_RED_TIP_KEY, true);
        return showTips;
    }

    /**
     * Clears the hint at most once: after the first call showTips is false and later calls return
     * at once; if judgeNeedShowRedPointTips was never called, it does nothing.
     */
    public void updateShowRedPointTips() {
        if (!showTips) {
            return;
        }
        showTips = false;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "updateShowRedPointTips!!");
        }
        SharedPreferences sharedPreferences = SharedPreferencesUtils.getDefaultPrf();
        sharedPreferences.edit().putBoolean(WHATS_APP_SHOW_RED_TIP_KEY, false).apply();
    }

    /**
     * Returns null when the entrance test is off, so callers must handle a missing panel.
     */
    public WhatsAppStickerPanel getWhatsAppPanel(Context context) {
        if (!isNeedShowStickerEntrance) {
            return null;
        }
        if (mPanel == null) {
            mPanel = new WhatsAppStickerPanel(context, this, mHandlerCallback);
        }
        return mPanel;
    }

    //sticker panel 显示调用
    public void onPanelShow() {
        // Without a panel the pack is never built and neither request is sent; a later call after
        // getWhatsAppPanel still starts the load.
        if (mPanel == null) {
            MLog.error(TAG, "onPanelShow but panel is null!!!");
            return;
        }
        // The null check makes the pack creation, hint clearing and both requests happen only on
        // the first show, while the statistics event below fires on every show.
        if (mStickerPack == null) {
            mStickerPack = GenerateImStickerDataUtil.generateImStickerPack();

            //走到这说明已经弹出过入口气泡提示，之后拉取则不需要显示红点
            updateShowRedPointTips();

            //检查App状态所用到的数据对象
            CheckStickerData checkStickerData = new CheckStickerData(mStickerPack.identifier, mCheckStickerStateCallback);
            // The state check and the download are sent back to back with no ordering between
            // their replies, which is why both callbacks handle the other arriving first.
            Message msg = Message.obtain();
            msg.what = StickerMsgDef.CHECK_WHATSAPP_STICKER_INSTALLED;
            msg.obj = checkStickerData;
            MsgDispatcher.getInstance().sendMessage(msg);
            //去下载资源
            GetStickerData data = new GetStickerData(mStickerPack, mGetResCallback);
            msg = Message.obtain();
            msg.what = StickerMsgDef.GET_STICKER_RES;
            msg.obj = data;
            MsgDispatcher.getInstance().sendMessage(msg);
        }
        HiidoStatis.reportEventNow(HiidoEvent.obtain()
            .eventId("20023799")
            .put("function_id", "texture_show"));
    }

    /**
     * Handles the install-state reply: the first code is stored and later ones are ignored. If the
     * sticker list already exists with the install icon first and the pack is installed, the icon
     * moves to the end, for example [install, a, b] becomes [a, b, install]. If the list does not
     * exist yet, createStickerList places the icon using the stored code.
     */
    private ICheckStickerStateCallback mCheckStickerStateCallback = new ICheckStickerStateCallback() {
        @Override
        public void checkWhatsAppStickerState(int stateCode) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "checkWhatsAppStickerState state: %s", stateCode);
            }
            //已经有回调结果，不再处理多次
            if (mPackInstallCode != -1) {
                return;
            }
            mPackInstallCode = stateCode;
            if (!FP.empty(mStickerInfoList) && null != mPanel) {
                if (mPackInstallCode == 0 && mStickerInfoList.get(0).isInstallIcon) {
                    //已安装且安装图标在首位，则移至末尾
                    StickerInfo entrance = mStickerInfoList.remove(0);
                    mStickerInfoList.add(entrance);
                    mPanel.setStickList(mStickerInfoList);
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "mCheckStickerStateCallback need move entrance to end");
                    }
                }
            }
        }
    };

    /**
     * Download reply: on success the returned path becomes the root for the sticker files; on
     * failure the panel is given an empty list.
     */
    private IGetResCallback mGetResCallback = new IGetResCallback() {
        @Override
        public void onCompleted(String path) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "mGetResCallback path: %s", path);
            }
            createStickerList(path);
        }

        @Override
        public void onFailed() {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "mGetResCallback onFailed!!!");
            }
            mPanel.setStickList(Collections.emptyList());
        }
    };

    /**
     * Builds panel items only for stickers whose file exists under rootPath, so a partial download
     * shows fewer stickers rather than broken ones. The install icon goes at the end only when the
     * state is already known to be 0; if the state is unknown or not installed, it goes first.
     * With code 0 and files a, b present the list is [a, b, install]; with code -1 it is [install,
     * a, b].
     */
    private void createStickerList(String rootPath) {
        mStickerInfoList = new ArrayList<>();
        for (int i = 0; i < mStickerPack.stickers.size(); i++) {
            Sticker stick = mStickerPack.stickers.get(i);
            String filePath = rootPath + File.separator + stick.imageFile;
            File file = new File(filePath);
            if (file.exists()) {
                StickerInfo stickerInfo = new StickerInfo(filePath, stick.imageFile, stick.downloadUrl, GenerateImStickerDataUtil.getEmojiName(stick.imageFile));
                mStickerInfoList.add(stickerInfo);
            }
        }
        StickerInfo installInfo = new StickerInfo(true);
        //已安装则安装图标放在末尾，否则放在首位
        if (mPackInstallCode != -1) {
            if (mPackInstallCode == 0) {
                mStickerInfoList.add(installInfo);
            } else {
                mStickerInfoList.add(0, installInfo);
            }
        } else {
            mStickerInfoList.add(0, installInfo);
        }
        if (mPanel != null) {
            mPanel.setStickList(mStickerInfoList);
        }
    }

    /**
     * Blocks repeated install taps until the install callback resets it.
     */
    private boolean isInstalling = false;
    /**
     * Panel tap handler: sticker items are sent as messages, and the install icon starts an
     * install unless no pack exists yet or an install is already running.
     */
    private IStickerHandlerCallback mHandlerCallback = new IStickerHandlerCallback() {
        @Override
        public void onItemClick(StickerInfo item) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onItemClick info: %s", item);
            }
            if (!item.isInstallIcon) {
                //简单的去发送表情
                if (mMsgCallback != null) {
                    mMsgCallback.onSendStickMsg(item);
                }
            } else {
                //进行安裝的动作
                if (mStickerPack == null) {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "onItemClick mStickerPack is null!");
                    }
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_add_whatsapp_sticker_failed, Toast.LENGTH_SHORT);
                    HiidoStatis.reportEventNow(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "texture_fail"));
                    return;
                }
                if (isInstalling) {
                    MLog.debug(TAG, "onItemClick filter!!!");
                    return;
                }
                isInstalling = true;
                // The pack is serialized to JSON and handed to the installer on a background task.
                YYTaskExecutor.execute(() -> {
                    String stickerStr = JsonParser.toJson(mStickerPack);
                    installWhatsAppSticker(stickerStr);
                });
                HiidoStatis.reportEventNow(HiidoEvent.obtain()
                    .eventId("20023799")
                    .put("function_id", "texture_down"));
            }
        }
    };

    /**
     * Sends the serialized pack for installation; the callback maps result codes: 1 marks the pack
     * installed and moves the icon to the end, 2 shows the "not installed" toast, 7 only reports
     * an event, and any other code shows the failure toast. isInstalling is cleared after every
     * code so the icon can be tapped again.
     */
    private void installWhatsAppSticker(String pack) {
        IInstallStickerCallback installStickerCallback = code -> {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "installStickerCallback code: %s", code);
            }
            switch (code) {
                case 1: {
                    mPackInstallCode = 0;
                    modifyStickerListToInstall();
                    break;
                }
                case 2: {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_add_whatsapp_sticker_not_install, Toast.LENGTH_SHORT);
                    HiidoStatis.reportEventNow(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "texture_nowhatsapp"));
                    break;
                }
                case 7:{
                    HiidoStatis.reportEventNow(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "texture_back"));
                    break;
                }
                default: {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_add_whatsapp_sticker_failed, Toast.LENGTH_SHORT);
                    HiidoStatis.reportEventNow(HiidoEvent.obtain()
                        .eventId("20023799")
                        .put("function_id", "texture_fail"));
                }
            }
            isInstalling = false;
        };
        InstallStickerData data = new InstallStickerData(pack, installStickerCallback);
        Message msg = Message.obtain();
        msg.what = StickerMsgDef.ADD_WHATSAPP_STICKER_HANDLER;
        msg.obj = data;
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    /**
     * Moves the install icon from the front to the end after a successful install. If the last
     * item is already the install icon, nothing moves, so a second success or an earlier
     * state-check reorder does not rotate a real sticker to the end.
     */
    private void modifyStickerListToInstall() {
        if (FP.empty(mStickerInfoList)) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "modifyStickerListToInstall mStickerInfoList is empty");
            }
            return;
        }
        StickerInfo installStickerInfo = mStickerInfoList.get(mStickerInfoList.size() - 1);
        if (installStickerInfo.isInstallIcon) {
            return;
        }
        StickerInfo toMoveInfo = mStickerInfoList.remove(0);
        mStickerInfoList.add(toMoveInfo);
        mPanel.setStickList(mStickerInfoList);
    }

    /**
     * Sends a cancel message so the handlers of the pending sticker requests can stop their work.
     */
    public void onRelease() {
        MsgDispatcher.getInstance().sendMessage(StickerMsgDef.CANCEL_WHATS_APP_OP);
    }
}
