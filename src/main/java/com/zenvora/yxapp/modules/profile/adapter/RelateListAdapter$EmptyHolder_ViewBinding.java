/*
 * ButterKnife binding for the empty-list holder. The constructor looks up the required tip
 * TextView and stores it in the holder, and unbind clears that field once, throwing if it is
 * called a second time.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class RelateListAdapter$EmptyHolder_ViewBinding implements Unbinder {
	private RelateListAdapter.EmptyHolder target;

	public RelateListAdapter$EmptyHolder_ViewBinding(RelateListAdapter.EmptyHolder target, View source) {
		this.target = target;


		target.tvLargeTip = Utils.findRequiredViewAsType(source, R.id.tv_large_tip, "field 'tvLargeTip'", TextView.class);
	}

	@Override
	public void unbind() {
		RelateListAdapter.EmptyHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvLargeTip = null;
	}
}
