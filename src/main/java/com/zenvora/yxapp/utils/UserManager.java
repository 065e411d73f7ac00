/*
 * Reads and writes the signed-in user through PrefsManager, turning incoming JSON into MyUserInfo
 * before it is stored.
 */
package com.zenvora.yxapp.utils;

import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import com.zenvora.yxapp.bean.MyUserInfo;

/**
 * The signed-in user as PrefsManager stores it.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public MyUserInfo getUserInfo() {
        return PrefsManager.getInstance().getUserInfo();
    }

    /** Stores the user given as MyUserInfo JSON. */
    public void saveUserInfo(String json) {
        // fromJson gives null for empty or malformed JSON, and that null is handed to setUserInfo
        // as is.
        PrefsManager.getInstance().setUserInfo(JsonUtils.fromJson(json, MyUserInfo.class));
    }

    public long getUid() {
        // The uid comes from PrefsManager.getUid2, not from the stored user info.
        return PrefsManager.getInstance().getUid2();
    }
}
