/*
 * Binds AccountActivity's eight view fields from the inflated layout by id and clears them again
 * on unbind. It holds the activity only between construction and unbind.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // is of another type, so layout ids and field types must match.
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.accountTvPhone = Utils.findRequiredViewAsType(source, R.id.account_tv_phone, "field 'accountTvPhone'", TextView.class);
    target.accountRlPhone = Utils.findRequiredViewAsType(source, R.id.account_rl_phone, "field 'accountRlPhone'", RelativeLayout.class);
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.accountRlSecurityCenter = Utils.findRequiredViewAsType(source, R.id.account_rl_security_center, "field 'accountRlSecurityCenter'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call; nulling the fields
    // afterward drops the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.whiteIvRight = null;
    target.rlTitle = null;
    target.accountTvPhone = null;
    target.accountRlPhone = null;
    target.whiteTvRightText = null;
    target.accountRlSecurityCenter = null;
  }
}
