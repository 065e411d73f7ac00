/*
 * Starts a post's or chat message's linked song through PlayerService and keeps the playing item's
 * id in five mirrored public fields. When playback is confirmed it shows a cover float view and
 * posts an event with the id. The completion callback clears that state only if the same id is
 * still current. It also stores two one-shot flags that other screens set and read.
 */
package com.zenvora.yxapp.util;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.media.player.MusicPlayerManager;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.MusicFloatView;

/**
 * The one-shot music-link playback of posts and chat messages: PlayerService resolves the song and
 * plays it; this keeps which item (post or message id) plays, shows the spinning cover float view
 * while it plays, and posts 106 when an item starts (PlayerService posts 105 with the id when it
 * stops).
 */
public class MusicHelper {
    /** Id of the item whose track plays now, "" when none; the callers read it under these names. */
    public static String playingId = "";
    /**
     * All five always hold the same value, because setPlaying writes them together. Change them
     * through setPlaying rather than one field at a time.
     */
    public static String playingUrl = "";
    public static String currentMusicId = "";
    public static String currentId = "";
    public static String currentTimelineId = "";

    /**
     * These flags are only stored here. Nothing in this class reads or resets them, so clearing
     * them after use is up to the code that reads them.
     */
    private static boolean skipBgmStop;
    private static boolean resumeSkipped;

    /**
     * Plays the song songId of music source `source` for item id, with the cover image in the
     * float view; onComplete runs once when the track ends or is stopped. from (1 detail, 2
     * profile list, 3 chat, 4 home) and uid (the poster) name where the link was played.
     */
    public static void play(String id, int source, String songId, String image, int from, long uid,
                            MusicPlayerManager.OnCompleteListener onComplete) {
        // The cleanup runs only if id is still the playing one, so a late completion of an older
        // track can't clear a newer track's id or float view. A null id never matches. onComplete
        // runs in every case.
        PlayerService.startPlayMusicStatic(source, songId, () -> {
            if (id != null && id.equals(playingId)) {
                setPlaying("");
                if (FloatViewManager.getInstance().isMusicFloatShowing()) {
                    FloatViewManager.getInstance().destroyCurrent();
                }
            }
            if (onComplete != null) {
                onComplete.onComplete();
            }
        });
        // PlayerService refuses the track during a voice chat, a voice room or a call.
        if (!isPlaying()) {
            return;
        }
        // The id is recorded only after PlayerService accepted the track, so a refused link leaves
        // the previous state untouched.
        setPlaying(id);
        // Built on the app context, so the view is not tied to the screen that started playback.
        MusicFloatView floatView = new MusicFloatView(AppContext.getInstance().getContext());
        floatView.showCover(image);
        FloatViewManager.getInstance().setCurrentView(true, floatView);
        // Sent only for a confirmed start, with the item id as payload.
        RxBusHelper.post2(new EventMessage(106, id));
    }

    public static void playMusic(String id, int source, String songId, String image, int from, long uid,
                                 MusicPlayerManager.OnCompleteListener onComplete) {
        play(id, source, songId, image, from, uid, onComplete);
    }

    /**
     * setPlaying("") is how the completion path marks that nothing is playing.
     */
    private static void setPlaying(String id) {
        playingId = id;
        playingUrl = id;
        currentMusicId = id;
        currentId = id;
        currentTimelineId = id;
    }

    public static boolean isPlaying() {
        return PlayerService.isMusicPlaying();
    }

    public static void stop() {
        PlayerService.stopPlayMusicStatic(true);
    }

    public static void stopMusic() {
        stop();
    }

    /** A tap on the music float view stops the track and removes the float view. */
    public static void handleFloatClick() {
        FloatViewManager.getInstance().destroyCurrent();
    }

    /** One-shot: a screen that opens a video leaves the music playing once when this is set. */
    public static boolean isSkipBgmStop() {
        return skipBgmStop;
    }

    public static void setSkipBgmStop(boolean skip) {
        skipBgmStop = skip;
    }

    /** One-shot: closing a video detail leaves the music paused once when this is set. */
    public static boolean isResumeSkipped() {
        return resumeSkipped;
    }

    public static void setResumeSkipped(boolean skipped) {
        resumeSkipped = skipped;
    }
}
