package com.zenvora.yxapp.bean.socket;

/**
 * One news item of a voice room's subject: from the room's news page (api/news/page) and from
 * pinned "hot/last news" messages in the room.
 */
public class NewsBean {
    private String title;
    private String content;
    private long eventTime;
    private int important;

    public NewsBean() {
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

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public boolean hasImportant() {
        return important != 0;
    }
}
