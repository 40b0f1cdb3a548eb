package com.yy.hiyo.mixmodule.base.whatsappsticker.callback;

/** Told where a sticker pack's files were downloaded. */
public interface IGetResCallback {
    /** path is the folder that holds the files, each under its Sticker.imageFile name. */
    void onCompleted(String path);

    void onFailed();
}
