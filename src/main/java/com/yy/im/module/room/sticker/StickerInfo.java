package com.yy.im.module.room.sticker;

/** One cell of the WhatsApp sticker panel: a downloaded sticker, or the "add to WhatsApp" icon. */
public class StickerInfo {
    /** Local file of the sticker. */
    public final String path;
    public final String fileName;
    public final String url;
    public final String label;
    public final boolean isInstallIcon;

    public StickerInfo(String path, String fileName, String url, String label) {
        this.path = path;
        this.fileName = fileName;
        this.url = url;
        this.label = label;
        this.isInstallIcon = false;
    }

    public StickerInfo(boolean isInstallIcon) {
        this.path = null;
        this.fileName = null;
        this.url = null;
        this.label = null;
        this.isInstallIcon = isInstallIcon;
    }

    @Override
    public String toString() {
        return isInstallIcon ? "StickerInfo{install}" : "StickerInfo{" + fileName + "}";
    }
}
