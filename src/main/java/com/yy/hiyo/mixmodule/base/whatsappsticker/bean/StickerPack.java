package com.yy.hiyo.mixmodule.base.whatsappsticker.bean;

import java.util.List;

/** A WhatsApp sticker pack as WhatsApp describes it; it is handed over as JSON of these fields. */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String trayImageUrl;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String androidPlayStoreLink;
    public List<Sticker> stickers;
}
