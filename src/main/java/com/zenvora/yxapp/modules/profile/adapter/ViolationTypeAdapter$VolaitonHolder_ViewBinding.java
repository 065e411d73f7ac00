/*
 * ButterKnife binding for a violation-type row. The constructor fetches the required name
 * TextView, stores it in the holder, and makes clicks on it call the holder's click method through
 * a debouncing listener. The clicked view is kept so unbind can detach that listener; unbind
 * clears the holder field, works only once, and throws IllegalStateException if the bindings were
 * already cleared.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ViolationTypeAdapter$VolaitonHolder_ViewBinding implements Unbinder {
	private ViolationTypeAdapter.VolaitonHolder target;

	private View itemClickView;

	public ViolationTypeAdapter$VolaitonHolder_ViewBinding(final ViolationTypeAdapter.VolaitonHolder target,
			View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.tv_violation_name, "field 'mTvViolationName' and method 'onItemClickListner'");

		target.mTvViolationName = Utils.castView(view, R.id.tv_violation_name, "field 'mTvViolationName'", TextView.class);
		itemClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onItemClickListner(v);
			}
		});
	}

	@Override
	public void unbind() {
		ViolationTypeAdapter.VolaitonHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvViolationName = null;

		itemClickView.setOnClickListener(null);
		itemClickView = null;
	}
}
