/*
 * Per-conversation summary record. It is Serializable, with public fields and non-null defaults,
 * so a new session holds a blank user, empty strings, false flags and zero counts.
 */
package com.zenvora.yxapp.modules.im.bean;

import com.zenvora.yxapp.bean.SimpleUser;

import java.io.Serializable;

public class SessionBean implements Serializable {
    public SimpleUser mUserInfo = new SimpleUser();

    public String mLastMsg = ""; // 最新的消息
    public String mLaseTime = ""; // 最新消息的时间

    public boolean mIsTop = false; // 是否置顶

    public int mIdentityType = 0; // 是否官方

    public int mNewMsgCount = 0; // 未读消息数量

    public boolean mIsFriend = false;   // 是否好友
    public boolean mIsFollow = false;   // 是否关注
}
