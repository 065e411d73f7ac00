/*
 * Connects CallActivity's package-private view fields to the inflated layout for
 * ButterKnife.bind(this) in initView. The constructor looks up each required view by id and casts
 * it to the field's type, and unbind nulls those fields again. No click listeners are set here,
 * because CallActivity registers its own in initView.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

public class CallActivity_ViewBinding implements Unbinder {

    private CallActivity target;

    public CallActivity_ViewBinding(CallActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the quoted field name goes into the error message.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.btnShrink = Utils.findRequiredViewAsType(source, R.id.btn_shrink, "field 'btnShrink'", ImageButton.class);
        target.ivBgAvatar = Utils.findRequiredViewAsType(source, R.id.iv_bg_avatar, "field 'ivBgAvatar'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", ResizeTextView.class);
    }

    @Override
    public void unbind() {
        CallActivity target = this.target;
        // The target is cleared first, so a second unbind throws instead of silently nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBg = null;
        target.btnShrink = null;
        target.ivBgAvatar = null;
        target.ivAvatar = null;
        target.ivGender = null;
        target.tvName = null;
        target.tvTip = null;
        target.tvCountDown = null;
        target.btnCancel = null;
    }
}
