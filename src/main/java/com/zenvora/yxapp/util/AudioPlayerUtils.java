/*
 * Static pass-throughs to PlayerService's music-link track, so a screen can check, pause and
 * resume the same track that MusicHelper.play starts; each method forwards exactly one call.
 */
package com.zenvora.yxapp.util;

import com.zenvora.yxapp.modules.main.music.PlayerService;

/**
 * The one-shot music-link track (a song from a post or a chat message) as a screen that needs the
 * audio for a while sees it: playing means a track is loaded, paused or not, so a pause can be
 * undone by resume.
 */
public class AudioPlayerUtils {

    public static boolean isPlaying() {
        return PlayerService.isFullyPlaying();
    }

    public static void pause() {
        PlayerService.pauseMusic();
    }

    public static void resume() {
        PlayerService.resumeMusic();
    }
}
