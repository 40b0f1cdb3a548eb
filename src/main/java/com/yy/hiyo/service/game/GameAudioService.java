package com.yy.hiyo.service.game;

import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.host.audio.SoundPlayer;

/** The app's short sound effects, played by the device's sound output (a host, see SoundPlayer). */
public class GameAudioService implements IGameAudioService {
    @Override
    public void play(String key) {
        SoundPlayer.play(key);
    }
}
