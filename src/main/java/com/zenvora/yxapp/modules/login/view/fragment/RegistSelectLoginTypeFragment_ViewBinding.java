/*
 * Binds RegistSelectLoginTypeFragment's view fields. The constructor finds each required view by
 * id in the given root and casts it to the field's type, and unbind sets them all back to null. A
 * second unbind throws, because the first call drops the target reference.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class RegistSelectLoginTypeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    private RegistSelectLoginTypeFragment target;

    public RegistSelectLoginTypeFragment_ViewBinding(RegistSelectLoginTypeFragment target, View source) {
        this.target = target;

        // Each lookup passes the field name as a description, which ButterKnife puts in its error
        // when a view is missing or has the wrong type.
        target.reigstIvIcon = Utils.findRequiredViewAsType(source, R.id.reigst_iv_icon, "field 'reigstIvIcon'", ImageView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvOneKeyLogin = Utils.findRequiredViewAsType(source, R.id.tv_one_key_login, "field 'tvOneKeyLogin'", TextView.class);
        target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
        target.mLlPrivacy = Utils.findRequiredViewAsType(source, R.id.ll_agreement_privacy, "field 'mLlPrivacy'", LinearLayout.class);
        target.mTvNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'mTvNotify'", TextView.class);
        target.mTvPrivacy = Utils.findRequiredViewAsType(source, R.id.regist_tv_privacy, "field 'mTvPrivacy'", TextView.class);
        target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mTvAgree'", TextView.class);
        target.mIvRead = Utils.findRequiredViewAsType(source, R.id.regist_iv_read, "field 'mIvRead'", ImageView.class);
    }

    @Override
    public void unbind() {
        RegistSelectLoginTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any later unbind fail the null check
        // above.
        this.target = null;

        target.reigstIvIcon = null;
        target.ivLogo = null;
        target.tvOneKeyLogin = null;
        target.tvOtherLogin = null;
        target.mLlPrivacy = null;
        target.mTvNotify = null;
        target.mTvPrivacy = null;
        target.mTvAgree = null;
        target.mIvRead = null;
    }
}
