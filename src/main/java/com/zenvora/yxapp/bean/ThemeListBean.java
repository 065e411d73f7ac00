/*
 * Every field has a setter, so an entry can be changed in place after parsing.
 */
package com.zenvora.yxapp.bean;

/**
 * One theme of the theme list (api/theme/list, also the "theme" of the general config): its
 * background picture, background music and whether it is the user's current choice.
 */
public class ThemeListBean {

    private int id;
    private String name;
    /** Background picture of the theme. */
    private String url;
    /**
     * Separate from url, so a list can show a small picture without loading the full background.
     */
    private String thumbnail;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Named getSelect rather than isSelect; callers use this name.
     */
    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
