/*
 * Wires MatchActivity's views and click handling. The constructor finds the shrink button, the
 * avatar, gender and background images and the cancel button in the given root view, stores them
 * on the activity and sends both buttons' clicks to the activity's onClick. It keeps the two
 * clickable views so unbind can later detach their listeners and clear the activity's fields.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class MatchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value marks the binding as cleared, so a second unbind
     * throws.
     */
    private MatchActivity target;
    private View shrinkView;
    private View cancelView;
    public MatchActivity_ViewBinding(final MatchActivity target, View source) {
        this.target = target;

        View view;
        // Both buttons share target.onClick, which must tell them apart by the clicked view's id.
        // DebouncingOnClickListener drops clicks that follow another one too closely.
        view = Utils.findRequiredView(source, R.id.btn_shrink, "field 'btnShrink' and method 'onClick'");
        target.btnShrink = Utils.castView(view, R.id.btn_shrink, "field 'btnShrink'", ImageButton.class);
        shrinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", ImageView.class);
        target.mGenderIv = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mGenderIv'", ImageView.class);
        target.mBgIv = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mBgIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MatchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnShrink = null;
        target.mAvatarIv = null;
        target.mGenderIv = null;
        target.mBgIv = null;

        shrinkView.setOnClickListener(null);
        shrinkView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
