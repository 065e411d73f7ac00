/*
 * Envelope fields sit directly in this class beside a nested DataBean. The share fields use Java
 * names that differ from their JSON keys.
 */
package com.zenvora.yxapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/share/get-info: the envelope, and in data what a share sends (link, title, text,
 * cover picture).
 */
public class ShareBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Gson's SerializedName maps the JSON key "url" to shareUrl, so renaming the field does
         * not change the key read.
         */
        @SerializedName("url")
        private String shareUrl;
        private String title;
        /**
         * The JSON key is "desc", stored as content.
         */
        @SerializedName("desc")
        private String content;
        /**
         * The JSON key is "image", stored as thumbnail.
         */
        @SerializedName("image")
        private String thumbnail;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
