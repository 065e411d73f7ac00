/*
 * Binds a comment row. The parent binder fills the like-row fields first, and then tv_comment is
 * added. unbind clears the comment field before delegating to the parent, and a second call
 * throws.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ImpressAdapter$CommentHolder_ViewBinding extends ImpressAdapter$LikeHolder_ViewBinding {
  private ImpressAdapter.CommentHolder target;

  public ImpressAdapter$CommentHolder_ViewBinding(ImpressAdapter.CommentHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Runs after super, so every inherited field is already set.
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
  }

  @Override
  public void unbind() {
    ImpressAdapter.CommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvComment = null;

    super.unbind();
  }
}
