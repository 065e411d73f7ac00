/*
 * Finds each view field of DynamicListActivity in a source view by resource id and assigns it, and
 * unbind later sets every one of those fields back to null. The constructor must run after the
 * layout exists, because each lookup is required. The bound instance is kept only until unbind.
 */
package com.zenvora.yxapp.modules.profile.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenvora.yxapp.R;

public class DynamicListActivity_ViewBinding implements Unbinder {
  private DynamicListActivity target;

  /**
   * Every lookup is required. A missing id or a view of the wrong class throws, and the message
   * names the field through the description string passed to each call.
   */
  public DynamicListActivity_ViewBinding(DynamicListActivity target, View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llTitleContent = Utils.findRequiredViewAsType(source, R.id.ll_title_content, "field 'llTitleContent'", LinearLayout.class);
    // llContent is bound as a ViewGroup, so the layout can use any container type for this id.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", ViewGroup.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", EditText.class);
    target.msgInputIvSend = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_send, "field 'msgInputIvSend'", ImageView.class);
    target.chatRlBottom = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom, "field 'chatRlBottom'", RelativeLayout.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    DynamicListActivity target = this.target;
    // unbind may run only once. A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    // Every field bound in the constructor is nulled here, so the activity stops referencing its
    // views. Code that runs after unbind must expect them to be null.
    target.rlRoot = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.llTitleContent = null;
    target.llContent = null;
    target.appBarLayout = null;
    target.ivAvatar = null;
    target.ivGender = null;
    target.tvNickname = null;
    target.tvDesc = null;
    target.rlHeader = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.mLlEdit = null;
    target.mEditText = null;
    target.msgInputIvSend = null;
    target.chatRlBottom = null;
    target.tvIntro = null;
  }
}
