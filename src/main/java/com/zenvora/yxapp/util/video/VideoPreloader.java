/*
 * Downloads the first bytes of feed videos on one background thread into files named after each
 * url. A url is queued only when it is neither pending nor already on disk. Fetches are tracked in
 * a map guarded by this object's monitor, so cancel and release can interrupt them. A volatile
 * pause flag makes a running fetch wait before it connects and between buffers.
 */
package com.zenvora.yxapp.util.video;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the start of the feed's videos ahead of time into the cache folder, one at a time, so
 * a page's video starts quickly; downloads can be paused while the feed is scrolled.
 */
public class VideoPreloader {

    /** How much of each video is fetched ahead. */
    private static final int PRELOAD_BYTES = 512 * 1024;

    /**
     * Lazily created under the class lock in getInstance and shared by every caller.
     */
    private static VideoPreloader instance;

    private final File cacheDir;
    /**
     * One worker thread, so queued fetches run strictly one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Urls with a queued or running fetch. It is guarded by this object's monitor, and fetch
     * removes its own entry when it ends.
     */
    private final Map<String, Future<?>> tasks = new LinkedHashMap<>();
    /**
     * volatile, so the worker sees pause changes made from the UI thread without locking.
     */
    private volatile boolean paused;

    public static synchronized VideoPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPreloader(new File(context.getApplicationContext().getCacheDir(), "video-preload"));
        }
        return instance;
    }

    /** The feed's handle on the shared preloader. */
    public static VideoPreloader create(Context context) {
        return getInstance(context);
    }

    private VideoPreloader(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The file the start of url is fetched into. */
    public File fileOf(String url) {
        // The name depends only on the url, so the same url maps to the same file every time and
        // across runs.
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    public synchronized void preload(String url, int position) {
        // Skips null and non-http urls, urls already queued, and urls whose finished file already
        // exists.
        if (url == null || !url.startsWith("http") || tasks.containsKey(url) || fileOf(url).exists()) {
            return;
        }
        // The Future is kept so that cancel and release can interrupt this fetch.
        tasks.put(url, executor.submit(() -> fetch(url)));
    }

    public synchronized void cancel(String url) {
        Future<?> task = tasks.remove(url);
        if (task != null) {
            // cancel(true) interrupts the worker. A fetch waiting in a pause loop then ends with
            // InterruptedException, and its .part file is deleted.
            task.cancel(true);
        }
    }

    /** The player streams the video itself; no local proxy stands between. */
    public String getProxyUrl(String url) {
        return url;
    }

    /** Fetching ahead waits while the pager moves ... */
    public void pausePreload(int playingPosition, boolean backward) {
        // Only sets a flag. A fetch that has not connected waits first, and one that is
        // downloading stops between buffers.
        paused = true;
    }

    /** ... and goes on when it rests. */
    public void resumePreload(int playingPosition, boolean backward) {
        paused = false;
    }

    /**
     * Cancels and forgets every fetch but keeps the executor, so the shared instance can preload
     * again afterwards.
     */
    public synchronized void release() {
        for (Future<?> task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
        paused = false;
    }

    private void fetch(String url) {
        File target = fileOf(url);
        // Writing to .part and renaming at the end means the file from fileOf(url) appears only
        // for a finished fetch, which is what preload's exists() check relies on.
        File part = new File(cacheDir, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            while (paused) {
                Thread.sleep(100);
            }
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Asks for bytes 0 to 524287, the first 512 KiB. A server that ignores Range sends the
            // whole body, and the loop below still stops once the limit is reached.
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int n;
                // Stops at end of stream or once total reaches PRELOAD_BYTES. The last buffer is
                // written whole, so total can pass the limit by less than 8192 bytes.
                while (total < PRELOAD_BYTES && (n = in.read(buffer)) > 0) {
                    while (paused) {
                        Thread.sleep(100);
                    }
                    out.write(buffer, 0, n);
                    total += n;
                }
            }
            part.renameTo(target);
        } catch (Exception e) {
            // Any failure, including an interruption, drops the partial file, so a later preload
            // of the url starts over.
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Takes the same monitor as preload and cancel because tasks is a plain map. The
            // removal does nothing if cancel already removed the entry.
            synchronized (this) {
                tasks.remove(url);
            }
        }
    }
}
