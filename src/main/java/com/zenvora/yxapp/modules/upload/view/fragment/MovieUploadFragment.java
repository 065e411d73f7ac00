/*
 * Builds the compose screen for a post that links one selected title to a text body and sends it.
 * initData reads the type and asks the presenter for recommendations; only inside UploadActivity
 * does it fill the topic tag and hint and wire the recommendation list and listeners. A title
 * picked from the recommendations, or passed to the public onBookSelected, is shown in a detail
 * card. Pushing is enabled only while both text and a selection exist. submitUpload sends the
 * post, and onPushSuccess posts the new timeline item on the bus and closes the activity.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.media.upload.MovieUploadPresenter;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.upload.adapter.MovieRecommendAdapter;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class MovieUploadFragment extends BaseFragment implements View.OnClickListener {

    private static final String TYPE = "type";

    RecyclerView rvRecommend;
    CardView cvCover;
    ImageView ivVideoCover;
    TextView tvMovieName;
    TextView tvMovieAuthor;
    TextView tvMovieDirector;
    TextView tvMovieTime;
    TextView tvMovieCountry;
    ImageView ivMovieDel;
    RelativeLayout rlMovie;
    View viewLine;
    RelativeLayout rlUploadInfo;
    TextView tvToRelation;
    RelativeLayout rlSelect;
    RelativeLayout rlContent;
    EditText etContent;
    LinearLayout llRecommend;
    TextView tvTag;
    LinearLayout llPushTag;
    ImageView ivSelectIcon;
    TextView tvSelectName;
    RelativeLayout rlSelectRelation;

    private MovieRecommendAdapter recommendAdapter;
    private MovieUploadPresenter uploadPresenter;

    // 当前选择的电影
    private VideoBookBean selectedBook;

    // 对应不同的业务类型
    private int type;

    public static MovieUploadFragment newInstance(int type) {
        MovieUploadFragment fragment = new MovieUploadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not taken from a container.
        View inflate = inflater.inflate(R.layout.fragment_upload_movie, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (etContent != null) {
            etContent.setFocusable(true);
            etContent.requestFocus();
            KeyboardUtils.showKeyboard(etContent);
        }
    }

    @Override
    protected void initData() {

        // If arguments exist but lack the key, getInt without a default returns 0 and replaces
        // this 3.
        type = 3;

        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }

        // Recommendations are requested before the host check below, so the request is made under
        // any host.
        uploadPresenter = new MovieUploadPresenter();
        uploadPresenter.attachView(this);

        // 进行数据的加载
        uploadPresenter.loadRecommend(type);

        // Outside UploadActivity the rest is skipped: no tag, hint, recommendation adapter or
        // listeners are set up.
        if (!(context instanceof UploadActivity)) {
            return;
        }

        LogUtils.debug(TAG, "initData");

        List<String> tag = new ArrayList<>();

        tvTag.setText(((UploadActivity) context).getTopicBean().getContent());

        // hint
        if (TextUtils.isEmpty(((UploadActivity) context).getTopicBean().getCitation())) {
            etContent.setHint(context.getString(R.string.activity_upload_edit_hint));
        } else {
            etContent.setHint(((UploadActivity) context).getTopicBean().getCitation());
        }

        // 推荐列表
        recommendAdapter = new MovieRecommendAdapter(context);
        // Tapping a recommendation selects it directly through onBookSelected.
        recommendAdapter.setOnRecommendMovieClickListener(new MovieRecommendAdapter.OnRecommendMovieClickListener() {
            @Override
            public void onRecommendMovieClick(VideoBookBean videoBookBean) {
                onBookSelected(videoBookBean);
            }
        });
        rvRecommend.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvRecommend.setAdapter(recommendAdapter);

        // 绑定按钮相关的事件操作
        bindListeners();

        // 恢复关联UI
        updateRelationView();
    }

    private void bindListeners() {

        // Each edit rechecks whether pushing is allowed.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        // Both clicks go to onClick, which switches on the view id.
        ivMovieDel.setOnClickListener(this);

        rlSelectRelation.setOnClickListener(this);
    }

    /**
     * Pushing is enabled only when the trimmed text is non-empty and a title is selected. The
     * regex folds a line break plus following whitespace into one newline, so "hi\n   \nyo"
     * becomes "hi\nyo" before the length check.
     */
    private void updateSubmitState() {
        String content = etContent.getText().toString().trim();
        String replaceAll = content.replaceAll("(\n|\r\n)\\s+", "\n");
        if (replaceAll.length() > 0 && selectedBook != null) {
            if (getActivity() != null) {
                ((UploadActivity) getActivity()).setPushEnabled(true);
            }
        } else {
            if (getActivity() != null) {
                ((UploadActivity) getActivity()).setPushEnabled(false);
            }
        }
    }

    private void updateRelationView() {
        // Only types 3 to 6 set an icon and label; any other value keeps the layout defaults. The
        // detail card is hidden in every case, so this shows the unselected state.
        if (type == 3) {
            ivSelectIcon.setImageDrawable(context.getDrawable(R.drawable.ic_upload_movie_selector));
            tvSelectName.setText(context.getString(R.string.activity_upload_relation_movie));
        } else if (type == 4) {
            ivSelectIcon.setImageDrawable(context.getDrawable(R.drawable.ic_upload_tv_selector));
            tvSelectName.setText(context.getString(R.string.activity_upload_relation_tv));
        } else if (type == 5) {
            ivSelectIcon.setImageDrawable(context.getDrawable(R.drawable.ic_upload_variety_selector));
            tvSelectName.setText(context.getString(R.string.activity_upload_relation_variety));
        } else if (type == 6) {
            ivSelectIcon.setImageDrawable(context.getDrawable(R.drawable.ic_upload_book_selector));
            tvSelectName.setText(context.getString(R.string.activity_upload_relation_book));
        }

        rlUploadInfo.setVisibility(View.GONE);
    }

    public void onBookSelected(VideoBookBean videoBookBean) {
        // The keyboard closes even for a null pick, which changes nothing else.
        KeyboardUtils.hideKeyboard(getActivity());
        if (videoBookBean == null) {
            return;
        }
        selectedBook = videoBookBean;

        // Selecting swaps the recommendation list for the detail card.
        llRecommend.setVisibility(View.GONE);
        rlUploadInfo.setVisibility(View.VISIBLE);

        // 封面
        GlideUtils.loadImage(context, videoBookBean.getPic(), ivVideoCover);

        // 电影名称
        tvMovieName.setText(videoBookBean.getName());

        // One builder is reused for all four lines; each line after the author clears it before
        // appending its label and value, and a line is shown only when its value is non-empty.
        SpannableBuilder spannableBuilder = new SpannableBuilder();

        // 作者
        if (!TextUtils.isEmpty(videoBookBean.getAuthor())) {
            spannableBuilder.append(context.getString(R.string.activity_upload_movie_author));
            spannableBuilder.appendWithSpans(videoBookBean.getAuthor(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieAuthor.setText(spannableBuilder);
            tvMovieAuthor.setVisibility(View.VISIBLE);
        } else {
            tvMovieAuthor.setVisibility(View.GONE);
        }

        // 导演
        if (!TextUtils.isEmpty(videoBookBean.getDirector())) {
            spannableBuilder.clear();
            spannableBuilder.append(context.getString(R.string.activity_upload_movie_director));
            spannableBuilder.appendWithSpans(videoBookBean.getDirector(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieDirector.setText(spannableBuilder);
            tvMovieDirector.setVisibility(View.VISIBLE);
        } else {
            tvMovieDirector.setVisibility(View.GONE);
        }

        // 时间
        if (!TextUtils.isEmpty(videoBookBean.getPubdates())) {
            spannableBuilder.clear();
            spannableBuilder.append(context.getString(R.string.activity_upload_movie_time));
            spannableBuilder.appendWithSpans(videoBookBean.getPubdates(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieTime.setText(spannableBuilder);
            tvMovieTime.setVisibility(View.VISIBLE);
        } else {
            tvMovieTime.setVisibility(View.GONE);
        }

        // 国家
        if (!TextUtils.isEmpty(videoBookBean.getCountries())) {
            spannableBuilder.clear();
            spannableBuilder.append(context.getString(R.string.activity_upload_movie_country));
            spannableBuilder.appendWithSpans(videoBookBean.getCountries(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieCountry.setText(spannableBuilder);
            tvMovieCountry.setVisibility(View.VISIBLE);
        } else {
            tvMovieCountry.setVisibility(View.GONE);
        }

        // While a title is linked, the relation button shows the change label.
        tvToRelation.setText(context.getString(R.string.activity_upload_to_change));

        // Rechecked because this selection may complete the conditions for pushing.
        updateSubmitState();
    }

    public void showRecommendList(List<VideoBookBean> movieList) {
        // A null or empty list hides the whole recommendation section.
        if (movieList != null && movieList.size() > 0) {
            recommendAdapter.setMovies(movieList);
            llRecommend.setVisibility(View.VISIBLE);
        } else {
            llRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is sent without a host or a selection; the body is trimmed, and the selected id is
     * sent as a decimal string.
     */
    public void submitUpload() {
        if (getActivity() == null) {
            return;
        }
        ChildTopicListBean topicBean = ((UploadActivity) getActivity()).getTopicBean();

        // 关联电影，发送请求
        if (uploadPresenter != null && selectedBook != null) {
            uploadPresenter.submitTimeline(type, etContent.getText().toString().trim(),
                    topicBean.getTopicId(), "", String.valueOf(selectedBook.getId()));
        }
    }

    public void onPushSuccess(TimelineBean timelineBean) {

        ToastUtils.showMessage(context.getString(R.string.activity_main_content_push_success));
        // Posts the new item on the bus with code 36 before the activity closes.
        RxBusHelper.post2(new EventMessage(36, timelineBean));

        if (getActivity() != null) {
            ((UploadActivity) getActivity()).exitActivity();
        }
    }

    public void showPushFailed() {
        ToastUtils.show(R.string.activity_main_content_push_fail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Removing the link brings back the recommendation list and the relate label.
            case R.id.iv_movie_del: // 删除关联
                llRecommend.setVisibility(View.VISIBLE);
                rlUploadInfo.setVisibility(View.GONE);
                tvToRelation.setText(context.getString(R.string.activity_upload_to_relation));
                // After clearing the selection the push state is checked again so pushing turns off.
                selectedBook = null;
                updateSubmitState();
                KeyboardUtils.hideKeyboard(getActivity());
                break;
            case R.id.rl_select_relation: // 点击关联
                // The search screen opens for this fragment's type.
                KeyboardUtils.hideKeyboard(getActivity());
                if (getActivity() != null) {
                    ((UploadActivity) getActivity()).showSearchFragment(type);
                }
                break;
        }
    }
}
