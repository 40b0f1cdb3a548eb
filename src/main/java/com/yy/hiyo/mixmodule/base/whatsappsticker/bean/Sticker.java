package com.yy.hiyo.mixmodule.base.whatsappsticker.bean;

/** One sticker of a pack: its file name in the pack and where the file is downloaded from. */
public class Sticker {
    public String imageFile;
    public String downloadUrl;

    public Sticker(String imageFile, String downloadUrl) {
        this.imageFile = imageFile;
        this.downloadUrl = downloadUrl;
    }
}
