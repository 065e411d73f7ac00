/*
 * Fetches a member's news list in pages of 20 for DetailNewsDialog, using a server-issued
 * breakpoint as the cursor. loadNews starts from an empty cursor and replaces the list, while
 * loadMore continues from the breakpoint stored by the last successful reply and appends. Failures
 * and empty pages map to the empty, finished or failed state, depending on which kind of load was
 * made.
 */
package com.zenvora.yxapp.modules.voice;

import android.text.TextUtils;

import com.zenvora.yxapp.app.net.ApiException;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.DetailNewsBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.util.JsonUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息详情 请求表
 */
public class NewsDetailPresenter extends BasePresenter<DetailNewsDialog> {
    /**
     * Cursor for the next page; every successful reply overwrites it, first loads included, and it
     * is empty until then.
     */
    private String breakpoint = "";

    public void loadMore(long uid) {
        load(uid, 20, breakpoint, true);
    }

    public void loadNews(long uid) {
        // Passes an empty breakpoint instead of the stored one, so the stored cursor is ignored
        // for a fresh load.
        load(uid, 20, "", false);
    }

    private void load(long uid, int num, String breakpoint, boolean isLoadMore) {
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String message) {
                if (!isViewAttached()) {
                    return;
                }
                // A failed first load shows the empty view, while a failed page append shows the
                // load-more failure instead.
                if (isLoadMore) {
                    view.showLoadMoreFailed();
                } else {
                    view.showEmptyView();
                }
            }

            @Override
            public void onSuccess(String responseInfo, JSONObject jsonObject) {
                Single.just(responseInfo)
                        .filter(body -> isViewAttached() && !TextUtils.isEmpty(body))
                        .map((Function<String, DetailNewsBean>) body -> {
                            ServerBean<DetailNewsBean> bean = JsonUtils.parseServerBean(body, DetailNewsBean.class);
                            if (bean.getCode() != 0) {
                                throw new ApiException(bean.getMessage(), bean.getCode());
                            }
                            return bean.getData();
                        })
                        .subscribe(bean -> {
                            // Qualified with the outer class because the load parameter named
                            // breakpoint shadows the field.
                            NewsDetailPresenter.this.breakpoint = bean.getBreakpoint();
                            List<NewsBean> items = bean.getItems();
                            // An empty first page shows the empty view, while an empty later page
                            // just finishes the load-more.
                            if (items == null || items.isEmpty()) {
                                if (!isLoadMore) {
                                    view.showEmptyView();
                                } else {
                                    view.finishLoadMore();
                                }
                            } else {
                                if (!isLoadMore) {
                                    view.replaceNews(items);
                                } else {
                                    view.appendNews(items);
                                }
                            }
                        }, error -> {
                            // Non-zero codes arrive here as ApiException and reuse onFailure, so
                            // they behave like a network failure for this kind of load.
                            if (error instanceof ApiException) {
                                ApiException apiError = (ApiException) error;
                                onFailure(apiError.getCode(), apiError.getMessage());
                            }
                        });
            }
        };
        HttpManager.getInstance().listNewsPage(uid, num, breakpoint, callback);

    }
}
