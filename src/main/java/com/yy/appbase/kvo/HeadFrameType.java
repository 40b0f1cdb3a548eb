package com.yy.appbase.kvo;

import com.yy.base.event.kvo.KvoSource;

/** A user's observable head-frame id; observers bind to "headFrameType". */
public class HeadFrameType extends KvoSource {
    public long headFrameType;
}
