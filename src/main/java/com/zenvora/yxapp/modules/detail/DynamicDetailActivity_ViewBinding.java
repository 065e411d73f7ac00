/*
 * Binds the detail screen's layout views to the activity's package-private fields and releases
 * them again. The constructor looks up each id in the source view with a required, type-checked
 * lookup and assigns the result. unbind nulls the stored target and every field, so a second call
 * fails.
 */
package com.zenvora.yxapp.modules.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.EmptyLoadingView;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
    private DynamicDetailActivity target;

    public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name only appears in that error message.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
        target.mBackIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mBackIv'", ImageView.class);
        target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'mMoreIv'", ImageView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mParticipateContainer = Utils.findRequiredViewAsType(source, R.id.participate_container, "field 'mParticipateContainer'", LinearLayout.class);
        target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", EditText.class);
        target.msgInputIvSend = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_send, "field 'msgInputIvSend'", ImageView.class);
        target.chatRlBottom = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom, "field 'chatRlBottom'", RelativeLayout.class);
        target.mEmptyLoadingView = Utils.findRequiredViewAsType(source, R.id.dynamic_empty_view, "field 'mEmptyLoadingView'", EmptyLoadingView.class);
    }

    @Override
    public void unbind() {
        DynamicDetailActivity target = this.target;
        // A second unbind finds the target already null and throws, so this must run only once;
        // the activity ensures that by nulling its Unbinder after the call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, which marks the binding as spent before the fields are
        // released.
        this.target = null;

        target.mRootView = null;
        target.mBackIv = null;
        target.mMoreIv = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mParticipateContainer = null;
        target.mLlEdit = null;
        target.mEditText = null;
        target.msgInputIvSend = null;
        target.chatRlBottom = null;
        target.mEmptyLoadingView = null;
    }
}
