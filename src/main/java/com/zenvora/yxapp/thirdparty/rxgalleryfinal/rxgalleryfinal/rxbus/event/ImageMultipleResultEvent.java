/*
 * Wraps the list of media chosen in multiple mode.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/** The media picked in multiple-choice mode. */
public class ImageMultipleResultEvent {
    private final List<MediaBean> result;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        // Holds the list as given; the picker passes in a fresh copy.
        this.result = result;
    }

    public List<MediaBean> getResult() {
        return result;
    }
}
