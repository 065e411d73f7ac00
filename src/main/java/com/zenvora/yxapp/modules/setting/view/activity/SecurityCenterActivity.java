/*
 * Shows the account security center: a titled page whose back arrow closes it and whose logoff row
 * opens H5Activity with the address from HttpManager.getH5Url(10). All setup happens in
 * initLayout; initData and unregisterBus are empty because nothing is loaded and no bus is
 * registered.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.app.net.HttpManager;

public class SecurityCenterActivity extends BaseActivity {

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    RelativeLayout securityRlLogoff;

    /**
     * Unlike MineActivity.start, no NEW_TASK flag is added, so the context is expected to be an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityCenterActivity.class);
        context.startActivity(intent);

        DensityUtils.applyPageTransition(context, true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_security_center);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setLightStatusBar(this);
        // Binding has to come before initTitle and the listener calls, which all use the bound
        // fields.
        ButterKnife.bind(this);
        initTitle();
        whiteIvBack.setOnClickListener(clickListener);
        securityRlLogoff.setOnClickListener(clickListener);
    }

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_account_security_center));
    }


    @Override
    public void unregisterBus() {

    }

    /**
     * One listener serves both views and switches on view id. As a field initializer it is set
     * when the activity is constructed, so it is non-null by the time initLayout hands it to
     * setOnClickListener.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.white_iv_back:
                    finish();
                    break;
                case R.id.security_rl_logoff:
                    // Index 10 selects the logoff page from HttpManager; the title shown comes from
                    // the string resource.
                    String url = HttpManager.getH5Url(10);
                    H5Activity.start(SecurityCenterActivity.this, url, getString(R.string.activity_security_center_logoff));
                    break;
            }
        }
    };
}
