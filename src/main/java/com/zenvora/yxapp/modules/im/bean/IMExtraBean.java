/*
 * Public-field holder for a thumbnail's local path, server key, height and width.
 */
package com.zenvora.yxapp.modules.im.bean;

public class IMExtraBean {
    public String thumbPath; // 本地路径
    public int height;
    public int width;
    public String thumbKey; // 缩略图key
}
