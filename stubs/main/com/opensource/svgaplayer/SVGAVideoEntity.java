// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer.SVGAVideoEntity): the movie's size,
// frame rate and frame count, read from the file's header by SVGAParser. No images or sprites.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final double videoWidth;
    private final double videoHeight;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 0);
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public double getVideoWidth() {
        return videoWidth;
    }

    public double getVideoHeight() {
        return videoHeight;
    }

    /** Playing time of one loop in milliseconds. */
    long getDurationMillis() {
        return frames * 1000L / fps;
    }
}
