// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer.SVGACallback), which no registry serves
// (JitPack only): the playback callbacks the app implements.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}
