// Stand-in for the voice-room media SDK (the room's audio and its page), a host that isn't here:
// joining a room's audio succeeds with nothing to hear or show.
package com.yy.host.media;

import com.yy.base.logger.MLog;

/** The audio of the voice room the user is in. */
public final class VoiceRoomMedia {
    private static final String TAG = "VoiceRoomMedia";

    private VoiceRoomMedia() {
    }

    /** Connects the audio of the room the server has let the user into. */
    public static void join(String cid) {
        MLog.info(TAG, "joined the audio of room %s (no audio device)", cid);
    }
}
