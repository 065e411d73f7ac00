/*
 * Finds each view field of a MainContentHolder in its item layout by id and later clears them. The
 * constructor looks up every required view under the given source view, checked against the
 * expected type. unbind() nulls the same fields and works only once per binding object.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

/**
 * Holds the one holder whose fields it filled, so unbind() knows which holder to clear.
 */
public class MainContentChatAdapter$MainContentHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind(), and null afterwards,
   * which marks the binding as used.
   */
  private MainContentChatAdapter.MainContentHolder target;

  /**
   * The source is the inflated item view. Every id in item_main_content must be present with the
   * listed type. Otherwise findRequiredViewAsType throws, and the quoted field name appears in the
   * error message.
   */
  public MainContentChatAdapter$MainContentHolder_ViewBinding(MainContentChatAdapter.MainContentHolder target,
      View source) {
    this.target = target;

    // Each lookup is independent, so their order does not matter. A missing view stops
    // construction at the first failing lookup.
    target.ivPic4 = Utils.findRequiredViewAsType(source, R.id.iv_pic_4, "field 'ivPic4'", ImageView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    target.tvLocale = Utils.findRequiredViewAsType(source, R.id.tv_locale, "field 'tvLocale'", TextView.class);
    target.tvPic = Utils.findRequiredViewAsType(source, R.id.tv_pic, "field 'tvPic'", TextView.class);
    target.rlPic = Utils.findRequiredViewAsType(source, R.id.rl_pic, "field 'rlPic'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    target.mainContentIvAvatar = Utils.findRequiredViewAsType(source, R.id.main_content_iv_avatar, "field 'mainContentIvAvatar'", ImageView.class);
    target.mainContentTvName = Utils.findRequiredViewAsType(source, R.id.main_content_tv_name, "field 'mainContentTvName'", TextView.class);
    target.mainContentRlInfo = Utils.findRequiredViewAsType(source, R.id.main_content_rl_info, "field 'mainContentRlInfo'", RelativeLayout.class);
    target.mainContentIvTravel = Utils.findRequiredViewAsType(source, R.id.main_content_iv_travel, "field 'mainContentIvTravel'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.llPublish = Utils.findRequiredViewAsType(source, R.id.ll_publish, "field 'llPublish'", LinearLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.mainContentRlLike = Utils.findRequiredViewAsType(source, R.id.main_content_rl_like, "field 'mainContentRlLike'", RelativeLayout.class);
    target.wantToMeet = Utils.findRequiredViewAsType(source, R.id.want_to_meet, "field 'wantToMeet'", ImageView.class);
    target.tvWantToMeet = Utils.findRequiredViewAsType(source, R.id.tv_want_to_meet, "field 'tvWantToMeet'", TextView.class);
    target.mainContentRlMeet = Utils.findRequiredViewAsType(source, R.id.main_content_rl_meet, "field 'mainContentRlMeet'", RelativeLayout.class);
    target.mainContentRlFunction = Utils.findRequiredViewAsType(source, R.id.main_content_rl_function, "field 'mainContentRlFunction'", RelativeLayout.class);
  }

  /**
   * Releases the holder's view references so the views are not kept alive through this binding.
   */
  @Override
  public void unbind() {
    MainContentChatAdapter.MainContentHolder target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields. That way a later call fails even
    // though the holder's fields are nulled below.
    this.target = null;

    // Every field set in the constructor is nulled here. Any field added to the constructor needs
    // a matching line here.
    target.ivPic4 = null;
    target.ivPic3 = null;
    target.ivPic2 = null;
    target.ivPic1 = null;
    target.tvLocale = null;
    target.tvPic = null;
    target.rlPic = null;
    target.ivIcon = null;
    target.tvSignature = null;
    target.mainContentIvAvatar = null;
    target.mainContentTvName = null;
    target.mainContentRlInfo = null;
    target.mainContentIvTravel = null;
    target.tvTag = null;
    target.llPublish = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.mainContentRlLike = null;
    target.wantToMeet = null;
    target.tvWantToMeet = null;
    target.mainContentRlMeet = null;
    target.mainContentRlFunction = null;
  }

}
