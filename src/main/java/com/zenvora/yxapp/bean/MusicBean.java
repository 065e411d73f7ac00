/*
 * Holds playback values as public fields (url, duration, offset and breakpoint), prints them as
 * JSON-shaped text, and can copy all four from another instance.
 */
package com.zenvora.yxapp.bean;

public class MusicBean {
    @Override
    public String toString() {
        return "{" +
                "\"url\":\"" + url + '\"' +
                ",\"duration\":" + duration +
                ",\"offset\":" + offset +
                ",\"breakpoint\":" + breakpoint +
                '}';
    }

    public String url;
    public int duration;
    public int offset;
    public int breakpoint;

    /**
     * Overwrites all four fields with the given bean's values. A null argument is ignored and
     * leaves every field unchanged.
     */
    public void update(MusicBean bean) {
        if (bean == null) {
            return;
        }
        url = bean.url;
        duration = bean.duration;
        offset = bean.offset;
        breakpoint = bean.breakpoint;
    }
}
