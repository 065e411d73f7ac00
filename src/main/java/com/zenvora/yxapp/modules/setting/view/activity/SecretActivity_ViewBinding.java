/*
 * Binds SecretActivity's fourteen view fields by id and loads its title into mTitleText. It
 * attaches no click listeners, because SecretActivity sets those itself in initView. unbind clears
 * the fourteen view fields after checking that it has not already run.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class SecretActivity_ViewBinding implements Unbinder {
  private SecretActivity target;

  public SecretActivity_ViewBinding(SecretActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing from the layout or the
    // view is not of the given class. A layout change that drops any of these ids breaks the
    // screen at bind time.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'mTitleTv'", TextView.class);
    target.mBackImageIv = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'mBackImageIv'", ImageView.class);
    target.mInviteTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_link, "field 'mInviteTv'", TextView.class);
    target.mInviteNoticeTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_link_notice, "field 'mInviteNoticeTv'", TextView.class);
    target.mInviteIv = Utils.findRequiredViewAsType(source, R.id.secret_iv_link, "field 'mInviteIv'", ImageView.class);
    target.mResonanceNoticeTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_resonance_notice, "field 'mResonanceNoticeTv'", TextView.class);
    target.mResonanceIv = Utils.findRequiredViewAsType(source, R.id.secret_iv_resonance, "field 'mResonanceIv'", ImageView.class);
    target.mReceiveTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_receive, "field 'mReceiveTv'", TextView.class);
    target.mReceiveNoticeTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_receive_notice, "field 'mReceiveNoticeTv'", TextView.class);
    target.mReceiveIv = Utils.findRequiredViewAsType(source, R.id.secret_iv_receive, "field 'mReceiveIv'", ImageView.class);
    target.mPublishTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_publish, "field 'mPublishTv'", TextView.class);
    target.mPublishNoticeTv = Utils.findRequiredViewAsType(source, R.id.secret_tv_publish_notice, "field 'mPublishNoticeTv'", TextView.class);
    target.mPublishIv = Utils.findRequiredViewAsType(source, R.id.secret_iv_publish, "field 'mPublishIv'", ImageView.class);
    target.mBlacklistRl = Utils.findRequiredViewAsType(source, R.id.secret_rl_blacklist, "field 'mBlacklistRl'", RelativeLayout.class);
    // The title is read through the bound layout's Context resources, so it follows the
    // configuration in effect when the screen is bound.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitleText = res.getString(R.string.activity_setting_secret);
  }

  @Override
  public void unbind() {
    SecretActivity target = this.target;
    // target is nulled before the fields, so a repeat call throws here instead of clearing an
    // unbound activity; mTitleText is not reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mBackImageIv = null;
    target.mInviteTv = null;
    target.mInviteNoticeTv = null;
    target.mInviteIv = null;
    target.mResonanceNoticeTv = null;
    target.mResonanceIv = null;
    target.mReceiveTv = null;
    target.mReceiveNoticeTv = null;
    target.mReceiveIv = null;
    target.mPublishTv = null;
    target.mPublishNoticeTv = null;
    target.mPublishIv = null;
    target.mBlacklistRl = null;
  }
}
