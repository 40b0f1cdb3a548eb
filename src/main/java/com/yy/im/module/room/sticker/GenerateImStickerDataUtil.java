/*
 * Builds the fixed sticker pack that the IM sticker panel offers for install in the external
 * messaging app, and maps each sticker file name to a localized label. generateImStickerPack
 * returns a new pack on each call: pack metadata, fourteen stickers shared by every locale and two
 * more picked by the device language. getEmojiName is looked up per sticker when the presenter
 * builds panel items. Both methods key on the same image file names, so a sticker added to the
 * pack needs a matching branch in getEmojiName or it gets an empty label.
 */
package com.yy.im.module.room.sticker;

import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.Sticker;
import com.yy.hiyo.mixmodule.base.whatsappsticker.bean.StickerPack;
import com.yy.im.R;

import java.util.ArrayList;

/**
 * @Description 构建IM whats app sticker with url
 */
public class GenerateImStickerDataUtil {
    /**
     * Returns a fresh, fully populated pack each time; callers that need one shared instance must
     * cache it, as the presenter does in onPanelShow.
     */
    public static StickerPack generateImStickerPack() {
        StickerPack stickerPack = new StickerPack();
        stickerPack.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.yy.hiyo";
        // The presenter passes this identifier to the install-state check, so the pack is
        // recognised by this value rather than by its display name.
        stickerPack.identifier = "hago1";
        stickerPack.name = "AngpaoDonk";
        stickerPack.publisher = "ExampleStickerStudio";
        // The tray icon has both a local file name and a remote URL, like each sticker below, so
        // the resource loader can place the downloaded file under its local name.
        stickerPack.trayImageFile = "ic_launcher.png";
        stickerPack.trayImageUrl =
            "https://static.example/ikxd/2d544268918549e3aefd54cbf9dcef30/WechatIMG7.png";

        stickerPack.licenseAgreementWebsite = "";
        stickerPack.publisherEmail = "";
        stickerPack.publisherWebsite = "";
        stickerPack.privacyPolicyWebsite = "";
        // The capacity 16 is the final size: fourteen unconditional stickers plus two from the
        // language branch, so the list never has to grow.
        stickerPack.stickers = new ArrayList<>(16);

        // Each Sticker pairs a local file name with its download URL; the presenter joins the name
        // onto the download root path and skips any sticker whose file does not exist there, so
        // the file name must match what the download stores.
        stickerPack.stickers.add(new Sticker("1day02.webp",
            "https://static.example/ikxd/84c3834f157277667e483dcd20a2b70b/1day02.webp"));
        stickerPack.stickers.add(new Sticker("1invite01.webp",
            "https://static.example/ikxd/530c59e59882369fb400da78f0f8affe/1invite01.webp"));
        stickerPack.stickers.add(new Sticker("1invite02.webp",
            "https://static.example/ikxd/06ecaa05f23a0e02793a260639afe0c8/1invite02.webp"));
        stickerPack.stickers.add(new Sticker("1invite03.webp",
            "https://static.example/ikxd/a9547a2c92754e08d28ed7c8bd7e968b/1invite03.webp"));
        stickerPack.stickers.add(new Sticker("2invite01.webp",
            "https://static.example/ikxd/d40d57c671e6ec5a9a8137fefff67a5f/2invite01.webp"));
        stickerPack.stickers.add(new Sticker("2invite02.webp",
            "https://static.example/ikxd/f960af58fda0bccf602e8ee961d31422/2invite02.webp"));
        stickerPack.stickers.add(new Sticker("2invite04.webp",
            "https://static.example/ikxd/d29001854c8217160b096af692c020db/2invite04.webp"));
        stickerPack.stickers.add(new Sticker("3invite01.webp",
            "https://static.example/ikxd/015926a9598df3827170a13c1982dc03/3invite01.webp"));
        stickerPack.stickers.add(new Sticker("3invite02.webp",
            "https://static.example/ikxd/3b84b8fc707fa5cf69cbbaabf43e287a/3invite02.webp"));
        stickerPack.stickers.add(new Sticker("3invite03.webp",
            "https://static.example/ikxd/a670641ebae9c8e60569026383233eb9/3invite03.webp"));
        stickerPack.stickers.add(new Sticker("3invite04.webp",
            "https://static.example/ikxd/a7c5fd3959616ed459c39f516968b711/3invite04.webp"));
        stickerPack.stickers.add(new Sticker("day2.webp",
            "https://static.example/ikxd/496e6d82cf01449de45c2a6125b9f5d5/day2.webp"));
        stickerPack.stickers.add(new Sticker("day3.webp",
            "https://static.example/ikxd/2c11bcbfc453fff7fffc041f23ca8620/day3.webp"));
        stickerPack.stickers.add(new Sticker("day4.webp",
            "https://static.example/ikxd/dd4fcb8bed5f5cb584d5bd7b422c52ef/day4.webp"));
        // Indonesian devices get the base variants of these two stickers and every other language
        // gets the "-en" variants; both variants share one label in getEmojiName.
        if (LanguageUtils.isIndonesian()) {
            stickerPack.stickers.add(new Sticker("2invite03.webp",
                "https://static.example/ikxd/8937712091b2c6dfbb47928e9b962d49/2invite03.webp"));
            stickerPack.stickers.add(new Sticker("day5.webp",
                "https://static.example/ikxd/82eda7ca1ca974a931c13c84add3f938/day5.webp"));
        } else {
            stickerPack.stickers.add(new Sticker("2invite03-en.webp",
                "https://static.example/ikxd/3c6fdd53a612e99e57d6a8bf9da26c08/2invite03-en.webp"));
            stickerPack.stickers.add(new Sticker("day5-en.webp",
                "https://static.example/ikxd/5c1a62286c983e90edf8ea338669c89b/day5-en.webp"));
        }
        return stickerPack;
    }

    /**
     * Maps a sticker file name to its display label by a chain of case-insensitive comparisons, so
     * "DAY2.WEBP" and "day2.webp" give the same string; the first matching branch wins.
     */
    public static String getEmojiName(String name) {
        if (StringUtils.equalsIgnoreCase("1day02.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_good_night);
        } else if (StringUtils.equalsIgnoreCase("1invite01.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_muah);
        } else if (StringUtils.equalsIgnoreCase("1invite02.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_thank);
        } else if (StringUtils.equalsIgnoreCase("1invite03.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_angry);
        } else if (StringUtils.equalsIgnoreCase("2invite01.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_hello);
        } else if (StringUtils.equalsIgnoreCase("2invite02.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_sorry);
        } else if (StringUtils.equalsIgnoreCase("2invite04.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_shy);
        } else if (StringUtils.equalsIgnoreCase("3invite01.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_get_out);
        } else if (StringUtils.equalsIgnoreCase("3invite02.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_great);
        } else if (StringUtils.equalsIgnoreCase("3invite03.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_oh);
        } else if (StringUtils.equalsIgnoreCase("3invite04.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_tongue);
        } else if (StringUtils.equalsIgnoreCase("day2.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_wow);
        } else if (StringUtils.equalsIgnoreCase("day3.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_confused);
        } else if (StringUtils.equalsIgnoreCase("day3.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_confused);
        } else if (StringUtils.equalsIgnoreCase("day4.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_speechless);
        } else if (StringUtils.equalsIgnoreCase("2invite03.webp", name) || StringUtils.equalsIgnoreCase("2invite03-en.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_friend);
        } else if (StringUtils.equalsIgnoreCase("day5.webp", name) || StringUtils.equalsIgnoreCase("day5-en.webp", name)) {
            return ResourceUtils.getString(R.string.btn_im_whats_app_emoji_awesome);
        }
        // Any name not in the chain, including a sticker later added to the pack without a branch
        // here, gets an empty label instead of an error.
        return "";
    }
}
