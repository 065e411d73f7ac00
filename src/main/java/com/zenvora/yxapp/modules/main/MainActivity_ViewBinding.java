/*
 * Binds MainActivity's view fields to views found by id under a source view, and clears them
 * again. The constructor looks up each id and casts it to the field's type;
 * Utils.findRequiredViewAsType throws if a view is missing or of another type, so a layout
 * mismatch fails at construction instead of leaving a null field. unbind() nulls the same fields
 * and may succeed once per binding.
 */
package com.zenvora.yxapp.modules.main;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.main.view.MainBottomView;
import com.zenvora.yxapp.modules.main.view.MainContentView;
import com.zenvora.yxapp.modules.main.view.MainTopView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Its being null marks the bindings as already cleared.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field description is used in the error message when the lookup fails.
    target.mMainTopView = Utils.findRequiredViewAsType(source, R.id.main_rl_top, "field 'mMainTopView'", MainTopView.class);
    target.mMainContentView = Utils.findRequiredViewAsType(source, R.id.main_fl_content, "field 'mMainContentView'", MainContentView.class);
    target.mMainBottomView = Utils.findRequiredViewAsType(source, R.id.main_rl_bottom, "field 'mMainBottomView'", MainBottomView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", EditText.class);
    target.msgInputIvSend = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_send, "field 'msgInputIvSend'", ImageView.class);
    target.chatRlBottom = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom, "field 'chatRlBottom'", RelativeLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.mEntranceFl = Utils.findRequiredViewAsType(source, R.id.resonance_entrance_container, "field 'mEntranceFl'", FrameLayout.class);
    target.mEntranceSvga = Utils.findRequiredViewAsType(source, R.id.resonance_entrance_svga, "field 'mEntranceSvga'", SVGAImageView.class);
    target.mResonanceCountTv = Utils.findRequiredViewAsType(source, R.id.resonance_count_tv, "field 'mResonanceCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind() throws instead of running again.
    this.target = null;

    // After this MainActivity must not touch these fields; every field bound in the constructor is
    // nulled here, and both lists must change together.
    target.mMainTopView = null;
    target.mMainContentView = null;
    target.mMainBottomView = null;
    target.ivBg = null;
    target.rlRoot = null;
    target.mLlEdit = null;
    target.mEditText = null;
    target.msgInputIvSend = null;
    target.chatRlBottom = null;
    target.flContent = null;
    target.mEntranceFl = null;
    target.mEntranceSvga = null;
    target.mResonanceCountTv = null;
  }
}
