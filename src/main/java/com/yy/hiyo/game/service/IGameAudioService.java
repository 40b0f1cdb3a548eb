package com.yy.hiyo.game.service;

/** Plays the app's short sound effects. */
public interface IGameAudioService {
    /** Plays the sound registered under key. */
    void play(String key);
}
