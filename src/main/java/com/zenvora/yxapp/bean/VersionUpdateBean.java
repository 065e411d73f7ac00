/*
 * Models the response of a version-update query: a success flag, a code, a message, and a list of
 * DataBean entries. Each entry describes one APK: its id, version strings, file MD5, package name,
 * update title and text, force-update value, icon, parent and URI. Both classes are plain
 * Serializable holders with only getters and setters. Neither class checks or interprets any
 * value.
 */
package com.zenvora.yxapp.bean;

import java.io.Serializable;
import java.util.List;

public class VersionUpdateBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from computing one from the class shape.
     * Adding or removing fields therefore does not by itself make older serialized data
     * unreadable.
     */
    private static final long serialVersionUID = -173507817413139480L;
    private boolean success;
    private int code;
    private String message;
    /**
     * May be null when it is never set. getData returns this same list rather than a copy, so
     * changes made through it affect the bean.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being a static nested class, it carries no reference to an enclosing VersionUpdateBean. Each
     * entry can be serialized on its own.
     */
    public static class DataBean implements Serializable {

        /**
         * This is separate from the outer class's serialVersionUID, because each Serializable
         * class is versioned independently.
         */
        private static final long serialVersionUID = -5756437407059610066L;
        private int apk_id;
        private String apk_version;
        private String apk_name;
        /**
         * Stored exactly as received. Nothing in this class computes or compares a checksum.
         */
        private String apk_fileMd5;
        private String app_packageName;
        private String apk_versionName;
        /**
         * The version code is kept as a String, so numeric comparisons need the caller to parse it
         * first. A malformed value only fails at that point.
         */
        private String apk_versionCode;
        private String apk_updateTitle;
        private String apk_updateDesc;
        /**
         * An int rather than a boolean, and this class assigns no meaning to its values. Any value
         * is passed through as given.
         */
        private int forceUpdate;
        private String appIcon;
        private String app_parent;
        /**
         * A plain String with no parsing here, so an invalid URI is not detected by this class.
         */
        private String uri;

        public int getApk_id() {
            return apk_id;
        }

        public void setApk_id(int apk_id) {
            this.apk_id = apk_id;
        }

        public String getApk_version() {
            return apk_version;
        }

        public void setApk_version(String apk_version) {
            this.apk_version = apk_version;
        }

        public String getApk_name() {
            return apk_name;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public String getApk_fileMd5() {
            return apk_fileMd5;
        }

        public void setApk_fileMd5(String apk_fileMd5) {
            this.apk_fileMd5 = apk_fileMd5;
        }

        public String getApp_packageName() {
            return app_packageName;
        }

        public void setApp_packageName(String app_packageName) {
            this.app_packageName = app_packageName;
        }

        public String getApk_versionName() {
            return apk_versionName;
        }

        public void setApk_versionName(String apk_versionName) {
            this.apk_versionName = apk_versionName;
        }

        public String getApk_versionCode() {
            return apk_versionCode;
        }

        public void setApk_versionCode(String apk_versionCode) {
            this.apk_versionCode = apk_versionCode;
        }

        public String getApk_updateTitle() {
            return apk_updateTitle;
        }

        public void setApk_updateTitle(String apk_updateTitle) {
            this.apk_updateTitle = apk_updateTitle;
        }

        public String getApk_updateDesc() {
            return apk_updateDesc;
        }

        public void setApk_updateDesc(String apk_updateDesc) {
            this.apk_updateDesc = apk_updateDesc;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getApp_parent() {
            return app_parent;
        }

        public void setApp_parent(String app_parent) {
            this.app_parent = app_parent;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
