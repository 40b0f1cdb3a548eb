// Stand-in for the device's microphone and the voice-message recorder on it, a host that isn't
// here: there is no microphone, so nothing can be recorded and no hold-to-talk button is made.
package com.yy.host.audio;

import android.content.Context;
import android.view.View;

/** Records voice messages with the device's microphone. */
public final class VoiceRecorder {
    private VoiceRecorder() {
    }

    /** Whether the device can record. */
    public static boolean isAvailable() {
        return false;
    }

    /** The hold-to-talk button whose recordings go to toUid; null when the device can't record. */
    public static View createButton(Context context, long toUid) {
        return null;
    }
}
