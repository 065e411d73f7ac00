/*
 * Looks up eleven views under a root view, stores them into the matching package-visible fields of
 * a MineFragment, and clears them again later. The constructor does every lookup at once, so the
 * layout passed as source must contain every id. unbind reverses that work and may be called only
 * once per binding.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvora.yxapp.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. After that it is null, which marks the binding as cleared.
   */
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type. The
    // quoted field name is used only in that error message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", MotionLayout.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mine_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // This is a plain View lookup with no type check, so any view at this id is accepted.
    target.mClickResponseView = Utils.findRequiredView(source, R.id.click_response_v, "field 'mClickResponseView'");
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvDesc = null;
    target.rlHeader = null;
    target.tvIntro = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.mRefreshLayout = null;
    target.mClickResponseView = null;
  }
}
