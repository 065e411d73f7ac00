/*
 * Plays a short sound effect through one shared SoundPool kept in static state. init must run
 * before play: it releases any previous pool, builds a new one for media playback with up to five
 * concurrent streams, loads the single raw effect and records its sound id. play looks up that id
 * and plays it once, and release unloads every recorded id before freeing the pool.
 */
package com.zenvora.yxapp.modules.main.music;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.zenvora.yxapp.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 音乐效果播放器
 */
public class SoundEffectPlayer {
    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to its SoundPool sound id; only successful loads are stored, so play
     * does nothing before init.
     */
    private static Map<Integer, Integer> soundIds = new HashMap<>();// 适用于播放多个音乐效果

    public static void init(Context context) {
        // Releasing first lets init run repeatedly without keeping the previous pool alive.
        release();
        AudioAttributes audioAttrs = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(audioAttrs)
                .build();
        int soundId = soundPool.load(context, R.raw.effect_short, 1);
        // SoundPool.load returns 0 when loading fails, and that id is not recorded.
        if (soundId != 0) {
            soundIds.put(R.raw.effect_short, soundId);
        }
    }

    public static void release() {
        if (soundPool != null) {
            Iterator<Map.Entry<Integer, Integer>> iterator = soundIds.entrySet().iterator();
            while (iterator.hasNext()) {
                int soundId = iterator.next().getValue();
                soundPool.unload(soundId);
            }
            // Cleared together with the pool so play cannot reach ids that belong to a released
            // pool.
            soundIds.clear();
            soundPool.release();
            soundPool = null;
        }
    }

    public static void play() {
        Integer soundId = soundIds.get(R.raw.effect_short);
        if (soundId != null) {
            // Left and right volume 1, priority 1, loop 0 so the sound plays once, and rate 1 for
            // normal speed.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

}
