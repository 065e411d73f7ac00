/*
 * Lets the user search for a title to link to an upload, showing suggested keywords while typing
 * and a paged result list once a search is submitted. initData reads the type and recommendation
 * list from the arguments, sets up the title bar, both lists and the input listeners, and then
 * creates the presenter. Typing updates currentKeyword and requests suggestions. Submitting from
 * the keyboard or tapping a suggestion sets submittedKeyword and starts a fresh search, and
 * load-more reuses submittedKeyword for later pages. The public show methods are the entry points
 * that update the lists when results arrive.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.media.upload.MovieSearchPresenter;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.upload.adapter.GuessSearchAdapter;
import com.zenvora.yxapp.modules.upload.adapter.MovieAdapter;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.yxapp.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MovieSearchFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and initData; both must use the same key for the arguments
     * to be read back.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_RECOMMEND_LIST = "recommendList";

    ImageView ivSearch;
    EditText etSearch;
    ImageView ivCleanSearch;
    RelativeLayout rlSearch;
    SwipRefreshRecyclerView rvSearchResult;
    TextView tvEmpty;
    RecyclerView rvGuessResult;
    RelativeLayout rlSearchContent;
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    TextView mSearchTipTv;
    LinearLayout mSearchResultLl;

    private GuessSearchAdapter guessAdapter;
    private MovieAdapter movieAdapter;

    private MovieSearchPresenter presenter;
    /**
     * Latest trimmed non-empty text the user typed, or empty after clearing; showGuessResult drops
     * any reply whose keyword differs from it, so late replies for older input are ignored.
     */
    private String currentKeyword;
    /**
     * Keyword of the last submitted search; load-more pages with it, so editing the box without
     * submitting doesn't change the paged query.
     */
    private String submittedKeyword;
    /**
     * Defaults to 3 and is replaced by the argument in initData; 6 switches the title and hint to
     * the book strings, and -1 and 6 control which recommendations are kept.
     */
    private int type = 3;
    /**
     * Set just before a programmatic setText so afterTextChanged skips one suggestion request;
     * that callback resets it.
     */
    private boolean ignoreTextChange = false;

    // 推荐列表只保存与 type 匹配的项(type == -1 或 6)
    private List<VideoBookBean> recommendList = new ArrayList<>();

    public MovieSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Stores type and recommendations in the arguments so they are kept with the fragment;
     * initData reads them back.
     */
    public static MovieSearchFragment newInstance(int type, ArrayList<VideoBookBean> recommendList) {
        MovieSearchFragment fragment = new MovieSearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_RECOMMEND_LIST, recommendList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments the type stays 3 and the recommendation list stays empty.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, 3);

            ArrayList<VideoBookBean> list = getArguments().getParcelableArrayList(ARG_RECOMMEND_LIST);
            if (list != null) {
                // With type -1, items of types 2 to 5 are kept; with type 6, only type 6 items are
                // kept; any other type, including the default 3, keeps none. For example, type -1
                // with items of types 3, 6 and 4 keeps the first and third.
                for (VideoBookBean bean : list) {
                    int t = bean.getType();
                    // ✅ type == -1 时，允许类型 2、3、4、5
                    if (type == -1 && (t == 3 || t == 2 || t == 4 || t == 5)) {
                        recommendList.add(bean);
                    }
                    // ✅ type == 6 时，只允许图书
                    else if (type == 6 && t == 6) {
                        recommendList.add(bean);
                    }
                }
            }
        }

        // These helpers only set up views and listeners, so they can run before the presenter
        // exists; the listeners check the presenter for null.
        initTitleBar();
        initGuessList();
        initResultList();
        updateHint();

        // Built with the same type and attached to this fragment as its view.
        presenter = new MovieSearchPresenter(type);
        presenter.attachView(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only user edits reach this branch; for a programmatic set, the else branch
                // clears the flag, hides the clear button and closes the keyboard instead.
                if (!ignoreTextChange) {
                    String keyword = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        ivCleanSearch.setVisibility(View.VISIBLE);
                        currentKeyword = keyword;

                        if (presenter != null) {
                            presenter.searchGuess(keyword);
                        }
                    } else {
                        ivCleanSearch.setVisibility(View.GONE);
                        currentKeyword = "";
                        // An empty box clears the suggestions and restores the starting screen;
                        // tvEmpty is hidden here because showRecommendOrEmpty doesn't hide it when
                        // there are no recommendations.
                        guessAdapter.setKeywords((List<String>) null);

                        // ✅ 输入为空时回显推荐（或空态）
                        showRecommendOrEmpty();
                        tvEmpty.setVisibility(View.GONE);
                    }
                } else {
                    ignoreTextChange = false;// 重点！吞掉这次回调
                    ivCleanSearch.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(getActivity());//手动关键盘
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so default
                // handling still runs. The trimmed text is passed on even when empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = etSearch.getText().toString().trim();
                    submittedKeyword = keyword;
                    if (presenter != null) {
                        presenter.searchMovies(keyword, true);
                    }
                    return true;
                }
                return false;
            }
        });

        ivCleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text fires afterTextChanged, which hides this button and shows
                // recommendations again.
                etSearch.setText("");
            }
        });

        // ✅ 初始进来：如果有推荐就展示推荐
        showRecommendOrEmpty();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields set by the bind call below are used throughout initData, so it relies on this
        // binding having run.
        View view = inflater.inflate(R.layout.fragment_search_movie, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void initTitleBar() {
        // Type 6 gets the book title; every other type, including -1, gets the movie title.
        if (type == 6) {
            whiteTvTitle.setText(getString(R.string.activity_dynamic_bottom_select_book));
        } else {
            whiteTvTitle.setText(getString(R.string.activity_dynamic_bottom_select_movie));
        }

        whiteIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Back is handed on only when the host is DynamicUploadActivity; under any other
                // activity the button does nothing.
                if (activity instanceof DynamicUploadActivity) {
                    ((DynamicUploadActivity) activity).handleBack();
                }
            }
        });
    }

    private void initGuessList() {
        guessAdapter = new GuessSearchAdapter(context);
        guessAdapter.setOnKeywordClickListener(new GuessSearchAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                // The flag must be set before setText because setText calls afterTextChanged at
                // once, in the same call.
                ignoreTextChange = true;// setText 不再触发联想搜索
                etSearch.setText(keyword);
                etSearch.clearFocus();
                submittedKeyword = keyword;

                if (presenter != null) {
                    presenter.searchMovies(keyword, true);
                }
            }
        });

        rvGuessResult.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvGuessResult.setAdapter(guessAdapter);
    }

    private void initResultList() {
        movieAdapter = new MovieAdapter(context);
        // ✅ 点击电影选中
        movieAdapter.setOnMovieClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onMovieClick(VideoBookBean movie) {
                if (getActivity() != null) {
                    ((DynamicUploadActivity) getActivity()).setMovie(movie);
                }
            }
        });

        // Pull-to-refresh is off, so only load-more fetches further pages, passing false so
        // results are appended.
        rvSearchResult.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSearchResult.setRefreshEnabled(false);
        rvSearchResult.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (presenter != null) {
                    presenter.searchMovies(submittedKeyword, false);
                }
            }
        });
        rvSearchResult.setAdapter(movieAdapter);
    }

    private void updateHint() {
        if (type == 6) {
            etSearch.setHint(getString(R.string.activity_upload_search_book_hint));
        } else {
            etSearch.setHint(getString(R.string.activity_upload_search_other_hint));
        }
    }

    /**
     * ✅ 空输入时：有推荐就展示推荐，否则清空结果列表并隐藏提示
     */
    private void showRecommendOrEmpty() {
        // Recommendations take the refresh path with wrapViewMore true, so they replace the list
        // and get the likely-search tip.
        if (!recommendList.isEmpty()) {
            showSearchResult(true, recommendList, true);
        } else {
            movieAdapter.setMovies(null);
            mSearchTipTv.setVisibility(View.GONE);
        }
    }

    public void showGuessResult(List<String> guessList, String keyword) {
        // For example, a reply for "ab" arriving after the box reads "abc" is dropped here.
        if (!keyword.equals(currentKeyword)) return;

        if (guessList != null && guessList.size() > 0) {
            guessAdapter.setKeywords(guessList);
            rvGuessResult.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            rvGuessResult.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        // Suggestions and results share the screen, so the result panel is hidden in both
        // branches.
        mSearchResultLl.setVisibility(View.GONE);
    }

    /**
     * wrapViewMore: true => 提示文案为 text_likely_search（推荐）
     * wrapViewMore: false => 提示文案为 text_search_result（搜索结果）
     */
    public void showSearchResult(boolean isRefresh, List<VideoBookBean> result, boolean wrapViewMore) {
        // A non-empty page replaces the list on refresh or is appended otherwise, and the result
        // panel replaces suggestions and empty text.
        if (result != null && result.size() > 0) {
            if (isRefresh) {
                movieAdapter.setMovies(result);
            } else {
                movieAdapter.appendMovies(result);
            }
            mSearchResultLl.setVisibility(View.VISIBLE);
            rvGuessResult.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            int stringId = wrapViewMore ? R.string.text_likely_search : R.string.text_search_result;
            mSearchTipTv.setText(stringId);
            mSearchTipTv.setVisibility(View.VISIBLE);
        } else {
            // For an empty page, a refresh clears the list first; an empty adapter then shows the
            // empty state, while a non-empty one keeps earlier pages and drops the load-more
            // footer.
            if (isRefresh) {
                movieAdapter.setMovies(null);
            }
            if (movieAdapter.getItemCount() == 0) {
                showState(6);
            } else {
                rvSearchResult.removeLoadMoreView();
            }
            mSearchTipTv.setVisibility(View.GONE);
        }
    }

    public void showEmptyState() {
        showState(6);
    }

    @Override
    public void showState(int state) {
        // Only state 6 is handled; other values leave every view unchanged.
        if (state == 6) {
            rvGuessResult.setVisibility(View.GONE);
            mSearchResultLl.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focuses the box and opens the keyboard as soon as the view exists; the null check skips
        // this if the field isn't bound.
        if (etSearch != null) {
            etSearch.setFocusable(true);
            etSearch.requestFocus();
            KeyboardUtils.showKeyboard(etSearch);
        }
    }
}
