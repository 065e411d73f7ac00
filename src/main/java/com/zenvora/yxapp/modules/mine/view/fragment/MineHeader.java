/*
 * Holds seven header views that MineHeader_ViewBinding fills in and clears; the class has no logic
 * of its own.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MineHeader {
    ImageView ivAvatar;
    ImageView ivGender;
    TextView tvNickname;
    TextView tvDesc;
    RelativeLayout rlPush;
    RelativeLayout rlUserInfo;
    TextView tvSelfIntroduce;
}
