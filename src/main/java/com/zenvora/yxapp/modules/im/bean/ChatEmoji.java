/*
 * Plain data holder for one emoji entry, with a getter and setter for each of its five fields and
 * no logic of its own. Unset fields stay zero or null.
 */
package com.zenvora.yxapp.modules.im.bean;

public class ChatEmoji {
    private int id;
    private String faceCate;
    private String character;
    private String faceName;
    private int index;

    public String getCharacter() {
        return character;
    }

    public String getFaceCate() {
        return faceCate;
    }

    public String getFaceName() {
        return faceName;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setFaceCate(String faceCate) {
        this.faceCate = faceCate;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
