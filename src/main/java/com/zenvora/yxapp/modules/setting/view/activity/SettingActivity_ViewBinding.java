/*
 * Connects SettingActivity's view fields to the inflated layout the way ButterKnife does, and
 * breaks that link again on unbind. The constructor finds each view in source by its R.id and
 * writes it straight into the activity's package-private field, so it must run after the
 * activity's content view is set. unbind clears the stored target first and then nulls every
 * field, after which the activity holds no view references; a second call throws.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

/**
 * One instance exists per bind; the target field is its only state and also marks whether unbind
 * has already run.
 */
public class SettingActivity_ViewBinding implements Unbinder {

    private SettingActivity target;

    /**
     * Runs when SettingActivity calls ButterKnife.bind(this); the lookup order has no effect
     * because each field is set independently.
     */
    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;
        // The required lookup casts the view to the given class, and the quoted field name
        // identifies the field in the error raised when the view is missing or of another type.
        target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.settingTvAccount = Utils.findRequiredViewAsType(source, R.id.setting_tv_account, "field 'settingTvAccount'", TextView.class);
        target.settingRlAccount = Utils.findRequiredViewAsType(source, R.id.setting_rl_account, "field 'settingRlAccount'", RelativeLayout.class);
        target.settingTvHelp = Utils.findRequiredViewAsType(source, R.id.setting_tv_help, "field 'settingTvHelp'", TextView.class);
        target.settingRlHelp = Utils.findRequiredViewAsType(source, R.id.setting_rl_help, "field 'settingRlHelp'", RelativeLayout.class);
        target.settingTvRule = Utils.findRequiredViewAsType(source, R.id.setting_tv_rule, "field 'settingTvRule'", TextView.class);
        target.settingRlRule = Utils.findRequiredViewAsType(source, R.id.setting_rl_rule, "field 'settingRlRule'", RelativeLayout.class);
        target.settingTvPrivacy = Utils.findRequiredViewAsType(source, R.id.setting_tv_privacy, "field 'settingTvPrivacy'", TextView.class);
        target.settingRlPrivacy = Utils.findRequiredViewAsType(source, R.id.setting_rl_privacy, "field 'settingRlPrivacy'", RelativeLayout.class);
        target.settingTvAbout = Utils.findRequiredViewAsType(source, R.id.setting_tv_about, "field 'settingTvAbout'", TextView.class);
        target.settingRlAbout = Utils.findRequiredViewAsType(source, R.id.setting_rl_about, "field 'settingRlAbout'", RelativeLayout.class);
        target.settingTvLogout = Utils.findRequiredViewAsType(source, R.id.setting_tv_logout, "field 'settingTvLogout'", TextView.class);
        target.settingRlLogout = Utils.findRequiredViewAsType(source, R.id.setting_rl_logout, "field 'settingRlLogout'", RelativeLayout.class);
        target.settingRlSecret = Utils.findRequiredViewAsType(source, R.id.setting_rl_secret, "field 'settingRlSecret'", RelativeLayout.class);
        target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.settingTvServer = Utils.findRequiredViewAsType(source, R.id.setting_tv_server, "field 'settingTvServer'", TextView.class);
        target.settingTvCurrent = Utils.findRequiredViewAsType(source, R.id.setting_tv_current, "field 'settingTvCurrent'", TextView.class);
        target.settingTvVersion = Utils.findRequiredViewAsType(source, R.id.setting_tv_version, "field 'settingTvVersion'", TextView.class);
        target.settingVersion = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'settingVersion'", TextView.class);
        target.settingRlServer = Utils.findRequiredViewAsType(source, R.id.setting_rl_server, "field 'settingRlServer'", RelativeLayout.class);

        // The two agore views are bound like the rest; settingTvCurrentAgore is the label the
        // agore dialog updates after a choice.
        target.settingTvAgore = Utils.findRequiredViewAsType(source, R.id.setting_tv_agore, "field 'settingTvAgore'", TextView.class);
        target.settingTvCurrentAgore = Utils.findRequiredViewAsType(source, R.id.setting_tv_current_agore, "field 'settingTvCurrentAgore'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field cleared before the nulling, so a repeated
        // unbind sees null and throws.
        SettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Every view field set in the constructor is nulled here, so the two lists must stay in
        // step: a field added to one must be added to the other.
        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.rlTitle = null;
        target.settingTvAccount = null;
        target.settingRlAccount = null;
        target.settingTvHelp = null;
        target.settingRlHelp = null;
        target.settingTvRule = null;
        target.settingRlRule = null;
        target.settingTvPrivacy = null;
        target.settingRlPrivacy = null;
        target.settingTvAbout = null;
        target.settingRlAbout = null;
        target.settingTvLogout = null;
        target.settingRlLogout = null;
        target.settingRlSecret = null;
        target.whiteTvRightText = null;
        target.settingTvServer = null;
        target.settingTvCurrent = null;
        target.settingTvVersion = null;
        target.settingVersion = null;
        target.settingRlServer = null;
        target.settingTvAgore = null;
        target.settingTvCurrentAgore = null;
    }
}
