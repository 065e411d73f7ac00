/*
 * Binds eight views of the fragment_mine_new layout into NewMineFragment fields and releases them
 * again. NewMineFragment.createContentView uses this through ButterKnife.bind, so appBarLayout,
 * rlHeader, tabLayout and viewPager are non-null when it wires the pager and the scroll listener.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenvora.yxapp.R;

public class NewMineFragment_ViewBinding implements Unbinder {
  private NewMineFragment target;

  /**
   * source is the inflated content view, and every lookup searches beneath it.
   */
  public NewMineFragment_ViewBinding(NewMineFragment target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // Here rl_header must be a RelativeLayout to match the field type in NewMineFragment. A header
    // of another type fails this lookup.
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind fail fast at the check
    // above.
    this.target = null;

    target.appBarLayout = null;
    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvDesc = null;
    target.rlHeader = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
