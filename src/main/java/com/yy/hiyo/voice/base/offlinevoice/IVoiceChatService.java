package com.yy.hiyo.voice.base.offlinevoice;

import android.content.Context;
import android.view.View;

/** Recorded voice messages. */
public interface IVoiceChatService {
    /** Whether voice messages can be recorded and sent in the scene. */
    boolean isVoiceValid(VoiceScene scene);

    /**
     * The hold-to-talk button of the scene; a voice recorded with it is sent to toUid as a voice
     * message.
     */
    View createRecordView(Context context, VoiceScene scene, long toUid);
}
