/*
 * Connects MovieSearchFragment's view fields to the views in its layout and releases them again.
 * The constructor looks up each id in the source view and assigns the view, cast to the field's
 * type. unbind sets every field back to null, so the fragment holds no view references after its
 * view is gone.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;

public class MovieSearchFragment_ViewBinding implements Unbinder {
  private MovieSearchFragment target;

  /**
   * findRequiredViewAsType throws, naming the field, when an id is missing or has the wrong type,
   * so the layout must contain all twelve ids.
   */
  public MovieSearchFragment_ViewBinding(MovieSearchFragment target, View source) {
    this.target = target;

    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivCleanSearch = Utils.findRequiredViewAsType(source, R.id.iv_clean_search, "field 'ivCleanSearch'", ImageView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", SwipRefreshRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.rvGuessResult = Utils.findRequiredViewAsType(source, R.id.rv_guess_result, "field 'rvGuessResult'", RecyclerView.class);
    target.rlSearchContent = Utils.findRequiredViewAsType(source, R.id.rl_search_content, "field 'rlSearchContent'", RelativeLayout.class);
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.mSearchTipTv = Utils.findRequiredViewAsType(source, R.id.tv_search_result_tip, "field 'mSearchTipTv'", TextView.class);
    target.mSearchResultLl = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'mSearchResultLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MovieSearchFragment target = this.target;
    // A second unbind throws because target was nulled by the first; target is cleared before the
    // fields so this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected while the fragment instance lives on.
    target.ivSearch = null;
    target.etSearch = null;
    target.ivCleanSearch = null;
    target.rlSearch = null;
    target.rvSearchResult = null;
    target.tvEmpty = null;
    target.rvGuessResult = null;
    target.rlSearchContent = null;
    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.mSearchTipTv = null;
    target.mSearchResultLl = null;
  }
}
