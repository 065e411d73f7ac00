/*
 * Runs movie searches for MovieSearchFragment: searchGuess fetches suggestions for a query, and
 * searchMovies fetches results page by page. The breakpoint field carries the paging cursor
 * between calls. A refresh clears it, each successful response replaces it with the server's next
 * value, and the following searchMovies call sends it. On a failed or rejected response the
 * fragment is shown its empty state.
 */
package com.zenvora.yxapp.media.upload;

import com.zenvora.yxapp.bean.GuessSearchBean;
import com.zenvora.yxapp.bean.SearchResultBean;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.upload.view.fragment.MovieSearchFragment;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class MovieSearchPresenter extends BasePresenter<MovieSearchFragment> {
    /**
     * Sent with both the guess and the search request.
     */
    private int searchType;
    /**
     * Paging cursor: null before the first search and "" right after a refresh.
     */
    private String breakpoint;

    public MovieSearchPresenter(int searchType) {
        this.searchType = searchType;
    }

    public void searchGuess(final String query) {
        HttpManager.getInstance().guessSearch(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString, JSONObject jsonObject) {
                GuessSearchBean guessSearchBean = JsonUtils.fromJson(jsonObject.toString(), GuessSearchBean.class);
                // A response that fails to parse and a non-zero code are treated alike, falling
                // through to onFailure and the empty state.
                if (guessSearchBean == null || guessSearchBean.getCode() != 0) {
                    onFailure(-1, "");
                } else {
                    if (view != null) {
                        view.showGuessResult(guessSearchBean.getData(), query);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (view != null) {
                    view.showEmptyState();
                }
            }
        }, searchType, query);
    }

    public void searchMovies(String query, final boolean isRefresh) {
        if (isRefresh) {
            // Cleared before the call, so this request goes out with an empty cursor.
            breakpoint = "";
        }
        HttpManager.getInstance().searchMovie(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString, JSONObject jsonObject) {
                SearchResultBean searchResultBean = JsonUtils.fromJson(jsonObject.toString(), SearchResultBean.class);
                if (searchResultBean == null || searchResultBean.getCode() != 0 || searchResultBean.getData() == null) {
                    onFailure(-1, "");
                } else {
                    if (view != null) {
                        view.showSearchResult(isRefresh, searchResultBean.getData().getItems(), false);
                    }
                    // Stored after the view update; a failed page leaves the previous cursor in
                    // place, so the next load-more asks with the same value again.
                    breakpoint = searchResultBean.getData().getBreakpoint();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (view != null) {
                    view.showEmptyState();
                }
            }
        }, searchType, query, breakpoint);
    }
}
