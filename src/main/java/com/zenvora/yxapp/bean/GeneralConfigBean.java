/*
 * Has getters only, so its fields can be set from outside only by reflection, as field-based JSON
 * parsers do. The theme reuses the theme list's entry type.
 */
package com.zenvora.yxapp.bean;

/**
 * Data of the general config request: where the IM socket server is, the default theme and the
 * version of the user protocol the user has to accept.
 */
public class GeneralConfigBean {

    private String imServer;
    private int imPort;
    private ThemeListBean theme;
    private int userProtocolVersion;

    public String getImServer() {
        return imServer;
    }

    public int getImPort() {
        return imPort;
    }

    public ThemeListBean getTheme() {
        return theme;
    }

    public int getUserProtocolVersion() {
        return userProtocolVersion;
    }
}
