/*
 * Holds only the payload, without code or message, so it can serve as the data of a ServerBean;
 * all four fields are read-only strings.
 */
package com.zenvora.yxapp.bean;

/** Answer of api/upload/get-token: where to send the file and under which key it is served. */
public class UploadBean {
    private String token;
    private String key;
    private String uploadUrl;
    private String downloadDomain;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getDownloadDomain() {
        return downloadDomain;
    }
}
