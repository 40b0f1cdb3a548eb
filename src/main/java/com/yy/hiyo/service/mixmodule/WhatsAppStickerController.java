package com.yy.hiyo.service.mixmodule;

import android.os.Message;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.hiyo.mixmodule.base.whatsappsticker.StickerMsgDef;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.CheckStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.GetStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.InstallStickerData;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.Sticker;
import com.yy.host.cdn.Cdn;
import com.yy.host.whatsapp.WhatsApp;

import java.io.File;
import java.io.IOException;

/**
 * Handles the WhatsApp sticker pack messages (StickerMsgDef). Whether WhatsApp holds the pack, and
 * adding it, are WhatsApp's to answer (a host, see WhatsApp); the state is 0 when it holds the
 * pack, else 1. The pack's files are fetched from the CDN (a host, see Cdn) off the main thread into
 * files/whatsapp_sticker/identifier/, each under its imageFile name (files already there are
 * kept); the folder is reported when at least one file is there, else the download failed.
 * CANCEL_WHATS_APP_OP drops the answers still to come. Answers run on the main thread.
 */
public class WhatsAppStickerController extends DefaultController {
    private static final String TAG = "WhatsAppSticker";

    /** Raised by each cancel; an answer of an older request is dropped. */
    private int mGeneration;

    public WhatsAppStickerController(Environment env) {
        super(env);
    }

    @Override
    public void handleMessage(Message msg) {
        int generation = mGeneration;
        if (msg.what == StickerMsgDef.CHECK_WHATSAPP_STICKER_INSTALLED) {
            CheckStickerData data = (CheckStickerData) msg.obj;
            int state = WhatsApp.isStickerPackAdded(data.identifier) ? 0 : 1;
            answer(generation, () -> data.callback.checkWhatsAppStickerState(state));
        } else if (msg.what == StickerMsgDef.GET_STICKER_RES) {
            GetStickerData data = (GetStickerData) msg.obj;
            File dir = new File(mContext.getFilesDir(), "whatsapp_sticker/" + data.pack.identifier);
            YYTaskExecutor.execute(() -> {
                boolean any = download(dir, data);
                answer(generation, () -> {
                    if (any) {
                        data.callback.onCompleted(dir.getPath());
                    } else {
                        data.callback.onFailed();
                    }
                });
            });
        } else if (msg.what == StickerMsgDef.ADD_WHATSAPP_STICKER_HANDLER) {
            InstallStickerData data = (InstallStickerData) msg.obj;
            int code = WhatsApp.addStickerPack(data.packJson);
            answer(generation, () -> data.callback.onResult(code));
        } else if (msg.what == StickerMsgDef.CANCEL_WHATS_APP_OP) {
            mGeneration++;
        }
    }

    private void answer(int generation, Runnable answer) {
        YYTaskExecutor.postToMainThread(() -> {
            if (generation == mGeneration) {
                answer.run();
            }
        });
    }

    /** Fetches the files that are missing; true when at least one file of the pack is there. */
    private static boolean download(File dir, GetStickerData data) {
        boolean any = false;
        dir.mkdirs();
        for (Sticker sticker : data.pack.stickers) {
            File file = new File(dir, sticker.imageFile);
            if (!file.exists()) {
                try {
                    File part = new File(dir, sticker.imageFile + ".part");
                    Cdn.fetch(sticker.downloadUrl, part);
                    part.renameTo(file);
                } catch (IOException e) {
                    MLog.error(TAG, "sticker %s not fetched: %s", sticker.downloadUrl, e);
                }
            }
            any |= file.exists();
        }
        return any;
    }
}
