// Stand-in for the device's sound output, which isn't here: a sound is taken and nothing is heard.
package com.yy.host.audio;

import com.yy.base.logger.MLog;

/** Plays short sound effects by key. */
public final class SoundPlayer {
    private static final String TAG = "SoundPlayer";

    private SoundPlayer() {
    }

    public static void play(String key) {
        MLog.info(TAG, "sound %s (no audio output)", key);
    }
}
