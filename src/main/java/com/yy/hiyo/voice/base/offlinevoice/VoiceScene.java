package com.yy.hiyo.voice.base.offlinevoice;

/** Where a voice message is recorded. */
public enum VoiceScene {
    IM
}
