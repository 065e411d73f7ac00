/*
 * Pulls evenly spaced frames from a video on an AsyncTask worker and hands each one, optionally
 * shrunk, to a callback on the main thread. The worker holds frameLock for the whole run and,
 * after each batch, awaits resumeCondition until resumeExtraction allows fifteen more frames; the
 * await releases the lock, which is when resumeExtraction and cancelExtraction can take it.
 * cancelExtraction sets the flag, wakes a waiting worker and interrupts the task, and the
 * retriever is released by whichever side holds the lock.
 */
package com.zenvora.yxapp.modules.upload.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenvora.yxapp.util.LogUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VideoFrameExtractor {
    /**
     * Created and released on the worker; null outside a run.
     */
    private MediaMetadataRetriever retriever;
    private final ReentrantLock frameLock = new ReentrantLock();
    private final Condition resumeCondition = frameLock.newCondition();

    private volatile boolean cancelled = false;
    private volatile boolean paused = false;
    AsyncTask<Void, Bitmap, Void> extractTask;
    /**
     * Batch limit: the worker waits once the frame index exceeds batchIndex * 15.
     */
    private int batchIndex = 1;

    public interface FrameCallback {
        void onFrameReady(Bitmap bitmap);
    }

    public void cancelExtraction() {
        // Set first so a woken worker stops at the next loop check; the resume then wakes it and
        // cancel(true) interrupts it.
        cancelled = true;
        resumeExtraction();
        if (extractTask != null) extractTask.cancel(true);
        if (extractTask != null && extractTask.isCancelled()) {
            // A worker holding the lock releases the retriever itself once it sees the cancelled flag.
            if (frameLock.tryLock()) {
                try {
                    releaseRetriever();
                } finally {
                    frameLock.unlock();
                }
            }
            extractTask = null;
        }
    }

    /** Called with frameLock held. */
    private void releaseRetriever() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
                // the retriever is dropped either way
            }
            retriever = null;
        }
    }

    public void extractFrames(Context context, Uri videoUri,
                              int count,
                              long startTimeMs,
                              long endTimeMs,
                              int maxFrameHeight,
                              FrameCallback callback,
                              boolean forSmall) {
        extractTask = new AsyncTask<Void, Bitmap, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    frameLock.lockInterruptibly();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, videoUri);

                    // Example: 0 to 90000 ms with 30 frames gives a step of 90000 / 29 = 3103 ms,
                    // so frames fall at 0, 3103 and so on up to 89987; one frame gives step 0 and
                    // a single frame at the start.
                    long step = count > 1 ? (endTimeMs - startTimeMs) / (count - 1) : 0;

                    for (int i = 0; i < count && !cancelled; ++i) {
                        // Holds milliseconds; multiplied by 1000 below because getFrameAtTime
                        // takes microseconds.
                        long frameTimeUs = startTimeMs + (i * step);
                        // wait until the next batch of frames is requested
                        if (i > (batchIndex * 15)) {
                            LogUtils.log("Test", "pause2222");
                            paused = true;
                            // await releases frameLock while waiting and throws if cancel(true)
                            // interrupts the task, which ends the loop through the catch.
                            resumeCondition.await();
                            paused = false;
                        }
                        Bitmap bitmap = null != retriever
                                ? retriever.getFrameAtTime(frameTimeUs * 1000,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                                : null;
                        if (forSmall && null != bitmap) {
                            try {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Scales to maxFrameHeight tall keeping the aspect ratio whenever
                                // either side is larger; for example 1920x1080 with a 144 px cap
                                // becomes 256x144.
                                if (width > maxFrameHeight || height > maxFrameHeight) {
                                    int newWidth = maxFrameHeight * width / height;
                                    int newHeight = maxFrameHeight;
                                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitmap != null) publishProgress(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released here, also when the loop ends by an exception, since cancelExtraction
                    // leaves it to the worker while the worker holds the lock.
                    releaseRetriever();
                    frameLock.unlock();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }

            @Override
            protected void onProgressUpdate(Bitmap... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread, one frame per call.
                callback.onFrameReady(values[0]);
            }
        };
        extractTask.execute();
    }

    public void resumeExtraction() {
        // Raised even when the worker is not waiting, so the batch limit grows ahead of time; the
        // signal is sent only to a paused worker.
        batchIndex++;
        if (!paused) return;
        LogUtils.log("Test", "resume2222");
        try {
            // Only obtainable while the worker waits in await or after it has finished, since it
            // holds the lock otherwise.
            frameLock.lock();
            resumeCondition.signalAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            frameLock.unlock();
        }
    }
}
