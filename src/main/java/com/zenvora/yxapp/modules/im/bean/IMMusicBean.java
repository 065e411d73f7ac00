/*
 * Data holder for a shared music item: content text, link, title, image, a VIP flag, a song id and
 * a numeric source. Each field has a plain getter and setter, with no validation and no defaults
 * beyond Java's zero, false and null.
 */
package com.zenvora.yxapp.modules.im.bean;

public class IMMusicBean {
    private String content;
    private String linkUrl;
    private String title;
    private String image;
    private boolean isVip;
    private String songId;
    private int source;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSongId() {
        return songId;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the isVip field, which isVip() reads back.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }
}
