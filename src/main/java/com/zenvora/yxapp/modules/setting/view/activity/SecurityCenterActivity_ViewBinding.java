/*
 * Copies the six views of the security center layout into the activity's fields and can clear them
 * again. unbind may run only once: it reads target and sets it to null before nulling each field,
 * so a second call finds target null and throws IllegalStateException.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class SecurityCenterActivity_ViewBinding implements Unbinder {
    public SecurityCenterActivity_ViewBinding(SecurityCenterActivity securityCenterActivity, View view) {
        securityCenterActivity.whiteIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        securityCenterActivity.whiteTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        securityCenterActivity.whiteIvRight = Utils.findRequiredViewAsType(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        securityCenterActivity.whiteTvRightText = Utils.findRequiredViewAsType(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        securityCenterActivity.rlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        securityCenterActivity.securityRlLogoff = Utils.findRequiredViewAsType(view, R.id.security_rl_logoff, "field 'securityRlLogoff'", RelativeLayout.class);
        // target is stored only after all six required lookups have succeeded, since any missing
        // view throws before this line.
        target = securityCenterActivity;
    }

    private SecurityCenterActivity target;

    @Override
    public void unbind() {
        SecurityCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.whiteTvRightText = null;
        target.rlTitle = null;
        target.securityRlLogoff = null;
    }
}
