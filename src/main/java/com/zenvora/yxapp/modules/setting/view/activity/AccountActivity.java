/*
 * Account-settings screen. initView binds views through ButterKnife, sets the page title and
 * attaches one debounced listener to the back arrow and the security-center row. initData shows
 * the stored user's phone number in masked form. Tapping the security-center row opens an in-app
 * web page; the back arrow closes the screen.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;

/**
 * 帐号设置
 */
public class AccountActivity extends BaseActivity {
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    RelativeLayout rlTitle;
    TextView accountTvPhone;
    RelativeLayout accountRlPhone;
    TextView whiteTvRightText;
    RelativeLayout accountRlSecurityCenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_account);
        StatusBarUtils.applyStatusBar(this);
        // Fills the view fields from the layout, so it must run before setupTitle and the listener
        // calls, which would otherwise hit null fields.
        ButterKnife.bind(this);
        setupTitle();
        whiteIvBack.setOnClickListener(clickListener);
        accountRlSecurityCenter.setOnClickListener(clickListener);
    }

    private void setupTitle() {
        whiteTvTitle.setText(getString(R.string.activity_account_title));
    }

    @Override
    public void initData() {
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String phone = userInfo.getUsername();
        // Masks only an 11-character username by keeping the first three and the last four
        // characters, e.g. 12345678901 becomes 123****8901. Any other length, or a missing user,
        // leaves the phone view untouched.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            accountTvPhone.setText(phone);
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * 全局点击监听.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.account_rl_security_center:
                    String url = HttpManager.getH5Url(10);
                    H5Activity.start(AccountActivity.this, url, getString(R.string.activity_security_center_logoff));
                    break;
                case R.id.white_iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
