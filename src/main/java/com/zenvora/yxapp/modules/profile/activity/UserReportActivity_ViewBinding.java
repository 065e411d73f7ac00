/*
 * Wires UserReportActivity's views with ButterKnife helpers. The constructor looks up each
 * required view in source, casts it into the activity's field, and routes taps on the submit text
 * and the back icon to onViewClickLsitener through debounced listeners. unbind reverses this by
 * clearing the fields and detaching both listeners, and it throws if called a second time.
 */
package com.zenvora.yxapp.modules.profile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class UserReportActivity_ViewBinding implements Unbinder {
    private UserReportActivity target;

    /**
     * Kept so unbind can remove the click listeners from the same views.
     */
    private View viewTvRight;
    private View viewIvBack;

    public UserReportActivity_ViewBinding(final UserReportActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // One lookup serves both the field and the click binding, and the description names both
        // in the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRightText' and method 'onViewClickLsitener'");
        target.mTvRightText = Utils.castView(view, R.id.tv_right, "field 'mTvRightText'", TextView.class);
        viewTvRight = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, which keeps a quick double tap from submitting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickLsitener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClickLsitener'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickLsitener(v);
            }
        });
        target.mRvViolation = Utils.findRequiredViewAsType(source, R.id.rv_violation, "field 'mRvViolation'", RecyclerView.class);
        target.mRvPic = Utils.findRequiredViewAsType(source, R.id.rv_pic, "field 'mRvPic'", RecyclerView.class);
        target.mEdtViolation = Utils.findRequiredViewAsType(source, R.id.edt_violation, "field 'mEdtViolation'", AppCompatEditText.class);
    }

    @Override
    public void unbind() {
        UserReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.mTvTitle = null;
        target.mTvRightText = null;
        target.mIvBack = null;
        target.mRvViolation = null;
        target.mRvPic = null;
        target.mEdtViolation = null;

        // Detaching the listeners releases their hold on the activity through target.
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
