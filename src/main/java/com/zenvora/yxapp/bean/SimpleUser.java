/*
 * Java-serializable user summary with public fields; the constructor sets every string field to
 * empty, so readers need not null-check them.
 */
package com.zenvora.yxapp.bean;

import java.io.Serializable;

public class SimpleUser implements Serializable{

    public String mUid;
    public String mNickName;
    public String mAvatar;
    public String mGender;
    public String mSignature;
    public boolean mIsProfessional;
    public String mAvatarFrame;
    public SimpleUser() {
        mUid = "";
        mNickName = "";
        mAvatar = "";
        mGender = "";
        mSignature = "";
        mAvatarFrame = "";
    }

    /**
     * 身份标识type:0表示非专业版用户，1表示专业版普通版，2表示专业版高级版
     */
    public int mIdentityType;
    /**
     * Fixed, so Java deserialization accepts instances written by builds with the same value.
     */
    private static final long serialVersionUID = 8211873736320206742L;
}
