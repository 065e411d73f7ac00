// Stand-in for com.hitomi.tilibrary.transfer.TransferConfig of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.transfer;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hitomi.tilibrary.loader.ImageLoader;
import com.hitomi.tilibrary.style.IIndexIndicator;
import com.hitomi.tilibrary.style.IProgressIndicator;

import java.util.ArrayList;
import java.util.List;

/** What one opening of the viewer shows: the pictures (or one video), where to start, overlays. */
public class TransferConfig {
    List<String> sourceUrlList = new ArrayList<>();
    List<String> sourceOriginalUrlList = new ArrayList<>();
    List<ImageView> originImageList = new ArrayList<>();
    IProgressIndicator progressIndicator;
    IIndexIndicator indexIndicator;
    ImageLoader imageLoader;
    View customView;
    Transferee.OnTransfereeLongClickListener longClickListener;
    /**
     * Stored but never read by this stub's viewer, which opens and closes without animation,
     * unlike Transferee, where it sets the length of the open and close transitions.
     */
    int duration = 300;
    int backgroundColor = Color.BLACK;
    int nowThumbnailIndex;
    boolean support;
    /**
     * Never read here, since this stub's viewer has no drag gesture during which to pause.
     */
    boolean dragPause;
    Object exoPlayer;
    boolean video;
    FrameLayout videoCoverContainer;
    Point videoSize;
    String videoCover;
    boolean mute;

    public static Builder build() {
        return new Builder();
    }

    /** The player handed over by the caller (the one already playing the video inline), or null. */
    @SuppressWarnings("unchecked")
    public <P> P getExoPlayer() {
        return (P) exoPlayer;
    }

    public List<String> getSourceUrlList() {
        return sourceUrlList;
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isMute() {
        return mute;
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceUrlList(List<String> list) {
            config.sourceUrlList = list != null ? list : new ArrayList<>();
            return this;
        }

        public Builder setSourceOriginalUrlList(List<String> list) {
            config.sourceOriginalUrlList = list != null ? list : new ArrayList<>();
            return this;
        }

        public Builder setOriginImageList(List<ImageView> list) {
            config.originImageList = list != null ? list : new ArrayList<>();
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator indicator) {
            config.progressIndicator = indicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indicator) {
            config.indexIndicator = indicator;
            return this;
        }

        public Builder setImageLoader(ImageLoader loader) {
            config.imageLoader = loader;
            return this;
        }

        public Builder setCustomView(View view) {
            config.customView = view;
            return this;
        }

        public Builder setOnLongClickListener(Transferee.OnTransfereeLongClickListener l) {
            config.longClickListener = l;
            return this;
        }

        public Builder setDuration(int duration) {
            config.duration = duration;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.backgroundColor = color;
            return this;
        }

        public Builder setNowThumbnailIndex(int index) {
            config.nowThumbnailIndex = index;
            return this;
        }

        public Builder setSupport(boolean support) {
            config.support = support;
            return this;
        }

        public boolean isSupport() {
            return config.support;
        }

        public Builder enableDragPause(boolean pause) {
            config.dragPause = pause;
            return this;
        }

        public Builder setExoPlayer(Object player) {
            config.exoPlayer = player;
            return this;
        }

        public Builder setIsVideo(boolean video) {
            config.video = video;
            return this;
        }

        public Builder setVideoCoverContainer(FrameLayout container) {
            config.videoCoverContainer = container;
            return this;
        }

        public Builder setVideoSize(Point size) {
            config.videoSize = size;
            return this;
        }

        public Builder setVideoCover(String cover) {
            config.videoCover = cover;
            return this;
        }

        public Builder setMute(boolean mute) {
            config.mute = mute;
            return this;
        }

        /** The config with imageView as the one thumbnail the viewer opens from. */
        public TransferConfig bindImageView(ImageView imageView) {
            List<ImageView> list = new ArrayList<>();
            list.add(imageView);
            config.originImageList = list;
            return config;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
