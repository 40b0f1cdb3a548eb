/*
 * Answers voice-message requests from the recorder's availability alone; the scene is never
 * consulted.
 */
package com.yy.hiyo.service.voice;

import android.content.Context;
import android.view.View;

import com.yy.hiyo.voice.base.offlinevoice.IVoiceChatService;
import com.yy.hiyo.voice.base.offlinevoice.VoiceScene;
import com.yy.host.audio.VoiceRecorder;

/** Voice messages, recorded by the device's microphone (a host, see VoiceRecorder). */
public class VoiceChatService implements IVoiceChatService {
    @Override
    public boolean isVoiceValid(VoiceScene scene) {
        return VoiceRecorder.isAvailable();
    }

    @Override
    public View createRecordView(Context context, VoiceScene scene, long toUid) {
        // Returns null when no recorder is available, so callers must handle a missing view.
        return VoiceRecorder.isAvailable() ? VoiceRecorder.createButton(context, toUid) : null;
    }
}
