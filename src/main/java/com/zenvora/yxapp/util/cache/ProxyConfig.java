/*
 * Gives the video player a bounded in-memory record of playback positions, keyed by url. Positions
 * live only as long as this instance, and create() returns a new instance each time.
 */
package com.zenvora.yxapp.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import xyz.doikki.videoplayer.player.ProgressManager;

/**
 * Where the feed's video view keeps the playback position of each video, so a video picks up
 * where it stopped when its page comes back; the last 50 videos are kept.
 */
public class ProxyConfig extends ProgressManager {

    private static final int MAX_ENTRIES = 50;

    /**
     * Access-order LinkedHashMap (the third argument is true): get and put move an entry to the
     * end, so adding a 51st url evicts the least recently used one.
     */
    private final Map<String, Long> progress = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public static ProxyConfig create() {
        return new ProxyConfig();
    }

    @Override
    public synchronized void saveProgress(String url, long position) {
        if (url != null) {
            progress.put(url, position);
        }
    }

    @Override
    public synchronized long getSavedProgress(String url) {
        Long position = url == null ? null : progress.get(url);
        // An unknown or null url gives 0, so the video starts from the beginning.
        return position == null ? 0 : position;
    }
}
