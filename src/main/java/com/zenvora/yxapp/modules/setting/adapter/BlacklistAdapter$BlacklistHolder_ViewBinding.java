/*
 * Links the six row views of a blacklist item to the holder's fields by id when the holder is
 * created. unbind clears those fields again. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which throws if the id is missing or the view has the wrong type; the
 * text naming the field goes into that error. unbind can run only once per binding.
 */
package com.zenvora.yxapp.modules.setting.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class BlacklistAdapter$BlacklistHolder_ViewBinding implements Unbinder {
    private BlacklistAdapter.BlacklistHolder target;

    public BlacklistAdapter$BlacklistHolder_ViewBinding(BlacklistAdapter.BlacklistHolder target, View source) {
        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        target.mRemoveTv = Utils.findRequiredViewAsType(source, R.id.tv_remove_blacklist, "field 'mRemoveTv'", TextView.class);
        target.mIvGenderIcon = Utils.findRequiredViewAsType(source, R.id.iv_gender_icon, "field 'mIvGenderIcon'", ImageView.class);
        target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
    }

    @Override
    public void unbind() {
        BlacklistAdapter.BlacklistHolder target = this.target;
        // A second unbind call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvName = null;
        target.mIvAvatar = null;
        target.mTvLabel = null;
        target.mRemoveTv = null;
        target.mIvGenderIcon = null;
        target.mTvAge = null;
    }
}
