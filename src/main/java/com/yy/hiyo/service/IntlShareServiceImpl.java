package com.yy.hiyo.service;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.yy.appbase.R;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.hiyo.share.base.BaseShareChannel;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.hiyo.share.base.ShareChannelIdDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sharing to outside apps. A page offers every app channel whose app the device has (the host's
 * package manager says which), then copying the link and the system share sheet. A page's share
 * texts are the remote config stored as a JSON object of strings under "share_config_" + the
 * page's name. A share sends the page's "text" (a default invite when none) and "url" to the
 * channel's app, the clipboard (copy link) or the system share sheet.
 */
public class IntlShareServiceImpl implements IIntlShareService {
    private static final int[] APP_CHANNELS = {ShareChannelIdDef.FACEBOOK, ShareChannelIdDef.WHATSAPP,
            ShareChannelIdDef.MESSENGER, ShareChannelIdDef.LINE, ShareChannelIdDef.ZALO};
    private static final String[] APP_NAMES = {"Facebook", "WhatsApp", "Messenger", "LINE", "Zalo"};
    private static final String[] APP_PACKAGES = {"com.facebook.katana", "com.whatsapp", "com.facebook.orca",
            "jp.naver.line.android", "com.zing.zalo"};

    private final Environment mEnvironment;

    public IntlShareServiceImpl(Environment environment) {
        mEnvironment = environment;
    }

    @Override
    public List<BaseShareChannel> getChannelsByPage(ISharePage page) {
        List<BaseShareChannel> channels = new ArrayList<>();
        PackageManager packages = mEnvironment.getContext().getPackageManager();
        for (int i = 0; i < APP_CHANNELS.length; i++) {
            try {
                packages.getPackageInfo(APP_PACKAGES[i], 0);
                channels.add(new BaseShareChannel(APP_CHANNELS[i], APP_NAMES[i]));
            } catch (PackageManager.NameNotFoundException e) {
                // the app is not on the device
            }
        }
        channels.add(new BaseShareChannel(ShareChannelIdDef.COPY_LINK, ResourceUtils.getString(R.string.share_copy_link)));
        channels.add(new BaseShareChannel(ShareChannelIdDef.SYSTEM, ResourceUtils.getString(R.string.share_more)));
        return channels;
    }

    @Override
    public Map<String, String> getShareConfigByPage(String pageName) {
        String json = SettingFlags.getStringValue("share_config_" + pageName);
        Map<String, String> config = null;
        if (json != null) {
            try {
                config = JsonParser.parseJsonObject(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (RuntimeException e) {
                // a config that does not parse counts as none
            }
        }
        return config != null ? config : Collections.emptyMap();
    }

    @Override
    public void share(int channelId, String pageName) {
        Map<String, String> config = getShareConfigByPage(pageName);
        String text = config.getOrDefault("text", ResourceUtils.getString(R.string.share_default_text));
        if (config.containsKey("url")) {
            text += " " + config.get("url");
        }
        Context context = mEnvironment.getContext();
        if (channelId == ShareChannelIdDef.COPY_LINK) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(pageName, text));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        for (int i = 0; i < APP_CHANNELS.length; i++) {
            if (APP_CHANNELS[i] == channelId) {
                send.setPackage(APP_PACKAGES[i]);
            }
        }
        try {
            context.startActivity(send.getPackage() != null ? send : Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            // the channel's app is gone from the device
        }
    }
}
