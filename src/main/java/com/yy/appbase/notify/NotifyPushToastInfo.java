package com.yy.appbase.notify;

import com.yy.appbase.service.home.PageType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An in-app push toast: what it shows, where a tap leads (jumpType: 0 official messages, 1 a
 * channel, 2 a 1:1 chat, 4 voice chats, 10000 jumpUri) and the windows or home tabs where it must
 * not appear. Travels in a Bundle, hence Serializable.
 */
public class NotifyPushToastInfo implements Serializable {
    private int jumpType;
    private int pushType;
    private long targetUid;
    private String jumpUri;
    private String imgUrl;
    private String pushTittle;
    private String pushContent;
    private String buttonText;
    private int source;
    private String extraString1;
    private String extraString2;
    private final HashMap<String, Object> ext = new HashMap<>();
    private final Set<Integer> shieldWindowTypes = new HashSet<>();
    private final Set<String> shieldWindowNames = new HashSet<>();
    private final Set<PageType> shieldHomeTabs = new HashSet<>();

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /** Kind of push: 1 and 2 report their own stats, 3 a channel sit-down notice, 4 a channel push. */
    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPushTittle() {
        return pushTittle;
    }

    public void setPushTittle(String pushTittle) {
        this.pushTittle = pushTittle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getExtraString1() {
        return extraString1;
    }

    public void setExtraString1(String extraString1) {
        this.extraString1 = extraString1;
    }

    public String getExtraString2() {
        return extraString2;
    }

    public void setExtraString2(String extraString2) {
        this.extraString2 = extraString2;
    }

    public void putExt(String key, Object value) {
        ext.put(key, value);
    }

    public Object getExt(String key, Object defaultValue) {
        Object value = ext.get(key);
        return value != null ? value : defaultValue;
    }

    public void addShieldWindow(int[] windowTypes) {
        for (int type : windowTypes) {
            shieldWindowTypes.add(type);
        }
    }

    public void addShieldWindow(String... windowNames) {
        shieldWindowNames.addAll(Arrays.asList(windowNames));
    }

    public void addShieldHomeTab(PageType... tabs) {
        shieldHomeTabs.addAll(Arrays.asList(tabs));
    }

    /** Whether the toast must not show over a window of this type. */
    public boolean shield(int windowType) {
        return shieldWindowTypes.contains(windowType);
    }

    /** Whether the toast must not show over the window (or home tab) of this name. */
    public boolean shield(String windowName) {
        return shieldWindowNames.contains(windowName);
    }

    public boolean shieldHomeTab(PageType tab) {
        return shieldHomeTabs.contains(tab);
    }
}
