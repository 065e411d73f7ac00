/*
 * Carries its own code and message rather than using ServerBean; data is a bare list, with no
 * breakpoint or count.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/** Answer of api/classification/recommend: the movies or books offered before any search. */
public class UploadRecommendBean {
    private int code;
    private String message;
    private List<VideoBookBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<VideoBookBean> getData() {
        return data;
    }
}
