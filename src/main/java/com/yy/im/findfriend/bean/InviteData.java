package com.yy.im.findfriend.bean;

/** The invite row's guide bubble: whether to show it, whether it is open, and its text. */
public class InviteData {
    private boolean mNeedShowGuide;
    private boolean mGuideOpen;
    private String mBubbleContent;

    public boolean isNeedShowGuide() {
        return mNeedShowGuide;
    }

    public void setNeedShowGuide(boolean needShowGuide) {
        mNeedShowGuide = needShowGuide;
    }

    public boolean isGuideOpen() {
        return mGuideOpen;
    }

    public void setGuideOpen(boolean guideOpen) {
        mGuideOpen = guideOpen;
    }

    public String getBubbleContent() {
        return mBubbleContent;
    }

    public void setBubbleContent(String bubbleContent) {
        mBubbleContent = bubbleContent;
    }
}
