/*
 * Binds the fragment's views by id, casts each one to its field type, and sends clicks from the
 * four next buttons and the avatar row to the fragment's onClick through
 * DebouncingOnClickListener. ButterKnife.bind in the fragment's createContentView creates this
 * object. unbind undoes the work: it nulls the fragment's fields, removes each listener and clears
 * its own references. A second call throws, because the first call already cleared target.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

/**
 * Keeps the fragment and each view that has a click listener, so unbind can detach all of them.
 */
public class RegistCompleteInfoFragment_ViewBinding implements Unbinder {
    private RegistCompleteInfoFragment target;

    /**
     * Kept only so unbind can remove the listener set on this view.
     */
    private View viewBtnNextGender;
    private View viewBtnNextAvatar;

    private View viewBtnNextNickname;

    private View viewBtnNextAge;

    private View viewLlAvatar;

    /**
     * findRequiredView throws if the layout lacks the id; the description string goes into that
     * exception's message.
     */
    @UiThread
    public RegistCompleteInfoFragment_ViewBinding(final RegistCompleteInfoFragment target, View source) {
        this.target = target;

        View view;
        target.mVFContent = Utils.findRequiredViewAsType(source, R.id.vf_content, "field 'mVFContent'", ViewFlipper.class);
        // Each button is found once and used twice: it is cast into its field, and it gets the
        // click listener.
        view = Utils.findRequiredView(source, R.id.btn_next_gender, "field 'mBtnNextGender' and method 'onClick'");
        target.mBtnNextGender = Utils.castView(view, R.id.btn_next_gender, "field 'mBtnNextGender'", ImageButton.class);
        viewBtnNextGender = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run again
        // after the first, so a double tap does not call showNext twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_avatar, "field 'mBtnNextAvatar' and method 'onClick'");
        target.mBtnNextAvatar = Utils.castView(view, R.id.btn_next_avatar, "field 'mBtnNextAvatar'", ImageButton.class);
        viewBtnNextAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_nickname, "field 'mBtnNextNickName' and method 'onClick'");
        target.mBtnNextNickName = Utils.castView(view, R.id.btn_next_nickname, "field 'mBtnNextNickName'", ImageButton.class);
        viewBtnNextNickname = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_age, "field 'mBtnNextAge' and method 'onClick'");
        target.mBtnNextAge = Utils.castView(view, R.id.btn_next_age, "field 'mBtnNextAge'", ImageButton.class);
        viewBtnNextAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRgGender'", RadioGroup.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvChangeAvatar = Utils.findRequiredViewAsType(source, R.id.tv_change_avatar, "field 'mTvChangeAvatar'", TextView.class);
        target.mIvMyAvatar = Utils.findRequiredViewAsType(source, R.id.iv_my_avatar, "field 'mIvMyAvatar'", ImageView.class);
        target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
        target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
        target.mDpBirth = Utils.findRequiredViewAsType(source, R.id.birth_dp, "field 'mDpBirth'", DatePicker.class);
        target.mGenderMaleTip = Utils.findRequiredViewAsType(source, R.id.gender_male_tip, "field 'mGenderMaleTip'", TextView.class);
        target.mGenderFemaleTip = Utils.findRequiredViewAsType(source, R.id.gender_female_tip, "field 'mGenderFemaleTip'", TextView.class);
        // ll_avatar has no field; it is looked up only to attach the avatar click handler.
        view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onClick'");
        viewLlAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears target before anything else so a repeated call hits the null check and throws instead
     * of clearing twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        RegistCompleteInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's null checks on these fields depend on this reset.
        target.mVFContent = null;
        target.mBtnNextGender = null;
        target.mBtnNextAvatar = null;
        target.mBtnNextNickName = null;
        target.mBtnNextAge = null;
        target.mRgGender = null;
        target.mIvAvatar = null;
        target.mTvChangeAvatar = null;
        target.mIvMyAvatar = null;
        target.mEtNickname = null;
        target.mTvAge = null;
        target.mDpBirth = null;
        target.mGenderMaleTip = null;
        target.mGenderFemaleTip = null;

        // Removing each listener drops the anonymous class's reference to the fragment that the
        // view would otherwise keep.
        viewBtnNextGender.setOnClickListener(null);
        viewBtnNextGender = null;
        viewBtnNextAvatar.setOnClickListener(null);
        viewBtnNextAvatar = null;
        viewBtnNextNickname.setOnClickListener(null);
        viewBtnNextNickname = null;
        viewBtnNextAge.setOnClickListener(null);
        viewBtnNextAge = null;
        viewLlAvatar.setOnClickListener(null);
        viewLlAvatar = null;
    }
}
