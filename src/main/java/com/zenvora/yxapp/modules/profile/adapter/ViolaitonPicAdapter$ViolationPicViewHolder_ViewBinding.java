/*
 * ButterKnife binding for a picture cell. It stores the required image view in the holder and
 * routes clicks on both the image and the delete button to the same holder method, which forwards
 * the clicked view. Both clicked views are kept so unbind can remove their listeners, and unbind
 * works once and throws on a second call.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ViolaitonPicAdapter$ViolationPicViewHolder_ViewBinding implements Unbinder {
	private ViolaitonPicAdapter.ViolationPicViewHolder target;

	private View picClickView;
	private View deleteClickView;

	public ViolaitonPicAdapter$ViolationPicViewHolder_ViewBinding(
			final ViolaitonPicAdapter.ViolationPicViewHolder target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.iv_pic, "field 'mIvPic' and method 'onViewClickListener'");

		target.mIvPic = Utils.castView(view, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
		picClickView = view;
		// DebouncingOnClickListener drops further clicks until the main thread has handled the
		// current one, so a rapid double tap fires once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClickListener(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_del, "method 'onViewClickListener'");
		deleteClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClickListener(v);
			}
		});
	}

	@Override
	public void unbind() {
		ViolaitonPicAdapter.ViolationPicViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvPic = null;

		picClickView.setOnClickListener(null);
		picClickView = null;
		deleteClickView.setOnClickListener(null);
		deleteClickView = null;
	}
}
