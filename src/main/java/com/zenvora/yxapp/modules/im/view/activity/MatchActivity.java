/*
 * Shows the signed-in user's avatar and a blurred background read from PrefsManager, and is
 * launched in a new task with music stopped. On creation it destroys whatever float view
 * FloatViewManager holds. Back or shrink replaces that with a MatchFloatView and finishes. Cancel
 * calls finishMatch on a live MainActivity and then finishes.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.MatchFloatView;

public class MatchActivity extends BaseActivity {
    
    ImageButton btnShrink;
    ImageView mBgIv;
    ImageView mGenderIv;
    ImageView mAvatarIv;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, MatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        PlayerService.stopPlayMusicOnce();
    }
    
    @Override
    public void initData() {
        // Missing user info or a missing user leaves the layout's images unchanged.
        MyUserInfo userinfo = PrefsManager.getInstance().getUserInfo();
        if (userinfo == null) {
            return;
        }
        UserBean userBean = userinfo.getUser();
        if (userBean == null) {
            return;
        }
        String avatar = userBean.getAvatar();
        
        GlideUtils.loadAvatar(this, avatar, mAvatarIv);
        // The thumbnail is preferred for the blur, with the avatar as fallback; both empty skips
        // the background load.
        String blurImg = userBean.getThumbnail();
        if (TextUtils.isEmpty(blurImg)) {
            blurImg = avatar;
        }
        if (!TextUtils.isEmpty(blurImg)) {
            GlideUtils.loadBlurred(this, blurImg, mBgIv);
        }
    }
    
    @Override
    public void initView() {
        setContentView(R.layout.activity_match);
        StatusBarUtils.makeStatusBarTransparent(this);
        ButterKnife.bind(this);
        // Runs before the screen is shown, so a float view left from earlier is removed while this
        // screen is up.
        FloatViewManager.getInstance().destroyCurrent();
        ViewInsetHelper.applyTopMargin(btnShrink);
    }
    
    @Override
    public void onBackPressed() {
        // The float view is created with the application context because FloatViewManager keeps it
        // after this activity finishes.
        MatchFloatView floatView = new MatchFloatView(getApplicationContext());
        FloatViewManager.getInstance().setCurrentView(floatView);
        finish();
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shrink:
                onBackPressed();
                break;
            case R.id.btn_cancel:
                // getActivity may yield null when no MainActivity is alive; this screen finishes
                // either way.
                MainActivity mainActivity = AppContext.getInstance().getActivity(MainActivity.class);
                if (null != mainActivity) {
                    mainActivity.finishMatch();
                }
                finish();
                break;
        }
    }
    
    @Override
    public void onFinishing() {
    }
}
