/*
 * Connects the voice group screen's layout to the activity's view fields, and later releases them.
 * The constructor looks up each view by its id inside the given root view and stores it directly
 * into a matching field of the activity, so those fields must be reachable from this package.
 * unbind clears the same fields. A binding can be released only once: after unbind the stored
 * target is null, and a second call throws.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;

/**
 * Holds the activity only between construction and unbind; a null target also marks the binding as
 * already released.
 */
public class VoiceGroupActivity_ViewBinding implements Unbinder {
  private VoiceGroupActivity target;

  /**
   * source must be a root that contains every id below. A lookup that finds no view throws
   * IllegalStateException naming the field from the quoted description, and so does one that finds
   * a view of another type. A layout edit that removes or retypes one of these ids therefore fails
   * here, at bind time.
   */
  public VoiceGroupActivity_ViewBinding(VoiceGroupActivity target, View source) {
    this.target = target;

    // Each typed lookup casts to the class given, so CheckedTextView, ResizeTextView,
    // CoordinatorLayout and the rest must match the widget tags in the layout.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.ivMsgBg = Utils.findRequiredViewAsType(source, R.id.iv_msg_bg, "field 'ivMsgBg'", ImageView.class);
    target.ivMsgBgMask = Utils.findRequiredViewAsType(source, R.id.iv_msg_bg_mask, "field 'ivMsgBgMask'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_online_num, "field 'tvOnlineNum'", TextView.class);
    target.ivShrink = Utils.findRequiredViewAsType(source, R.id.iv_shrink, "field 'ivShrink'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", CoordinatorLayout.class);
    target.rlMsg = Utils.findRequiredViewAsType(source, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
    target.rvMsg = Utils.findRequiredViewAsType(source, R.id.rv_msg, "field 'rvMsg'", RecyclerView.class);
    target.llEdtMsg = Utils.findRequiredViewAsType(source, R.id.ll_edt_msg, "field 'llEdtMsg'", LinearLayout.class);
    target.tvEdtMsgIcon = Utils.findRequiredViewAsType(source, R.id.tv_edt_msg_icon, "field 'tvEdtMsgIcon'", CheckedTextView.class);
    target.tvEdtMsgText = Utils.findRequiredViewAsType(source, R.id.tv_edt_msg_text, "field 'tvEdtMsgText'", CheckedTextView.class);
    target.llMinMsg = Utils.findRequiredViewAsType(source, R.id.ll_min_msg, "field 'llMinMsg'", LinearLayout.class);
    target.tvMinTime = Utils.findRequiredViewAsType(source, R.id.tv_min_time, "field 'tvMinTime'", ResizeTextView.class);
    target.tvMinMsg = Utils.findRequiredViewAsType(source, R.id.tv_min_msg, "field 'tvMinMsg'", TextView.class);
    target.tvMoreMsg = Utils.findRequiredViewAsType(source, R.id.tv_more_msg, "field 'tvMoreMsg'", TextView.class);
    // The field is iv24 while the id is iv_24h, so renaming either side means editing this pairing
    // by hand.
    target.iv24 = Utils.findRequiredViewAsType(source, R.id.iv_24h, "field 'iv24'", ImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", RelativeLayout.class);
    target.rvUser = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rvUser'", RecyclerView.class);
    // The two masks and bgDimTip use the untyped lookup, so in the layout they may be any View
    // subclass.
    target.viewMaskTop = Utils.findRequiredView(source, R.id.view_mask_top, "field 'viewMaskTop'");
    target.viewMaskBottom = Utils.findRequiredView(source, R.id.view_mask_bottom, "field 'viewMaskBottom'");
    target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", CheckedTextView.class);
    target.ivVoiceBg = Utils.findRequiredViewAsType(source, R.id.iv_voice_bg, "field 'ivVoiceBg'", ImageView.class);
    target.llChange = Utils.findRequiredViewAsType(source, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", CheckedTextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", LinearLayout.class);
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    // The quoted description must track the field name, here mEditText rather than the id, so that
    // error messages point at the right field.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", EditText.class);
    target.msgInputIvSend = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_send, "field 'msgInputIvSend'", ImageView.class);
    target.chatRlBottom = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom, "field 'chatRlBottom'", LinearLayout.class);
    target.bgDimTip = Utils.findRequiredView(source, R.id.bg_dim_tip, "field 'bgDimTip'");
    target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", CheckedTextView.class);
    target.layoutVoiceTip = Utils.findRequiredViewAsType(source, R.id.layout_voice_tip, "field 'layoutVoiceTip'", FrameLayout.class);
    target.tvNegative = Utils.findRequiredViewAsType(source, R.id.tv_negative, "field 'tvNegative'", TextView.class);
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
  }

  /**
   * Drops the activity's view references so this binding no longer keeps them reachable.
   */
  @Override
  public void unbind() {
    VoiceGroupActivity target = this.target;
    // Guards against a double release: the first call nulls target, so any later call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields; the local copy keeps the activity in hand for the nulling below.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added there without a matching
    // line here would keep its view after unbind.
    target.root = null;
    target.ivMsgBg = null;
    target.ivMsgBgMask = null;
    target.llTitle = null;
    target.tvTitle = null;
    target.tvOnlineNum = null;
    target.ivShrink = null;
    target.ivMore = null;
    target.layoutContent = null;
    target.rlMsg = null;
    target.rvMsg = null;
    target.llEdtMsg = null;
    target.tvEdtMsgIcon = null;
    target.tvEdtMsgText = null;
    target.llMinMsg = null;
    target.tvMinTime = null;
    target.tvMinMsg = null;
    target.tvMoreMsg = null;
    target.iv24 = null;
    target.bottomSheet = null;
    target.rvUser = null;
    target.viewMaskTop = null;
    target.viewMaskBottom = null;
    target.tvVoice = null;
    target.ivVoiceBg = null;
    target.llChange = null;
    target.tvChange = null;
    target.tvInvite = null;
    target.llToolbar = null;
    target.mLlEdit = null;
    target.mEditText = null;
    target.msgInputIvSend = null;
    target.chatRlBottom = null;
    target.bgDimTip = null;
    target.tvVoiceTip = null;
    target.layoutVoiceTip = null;
    target.tvNegative = null;
    target.tvPositive = null;
  }
}
