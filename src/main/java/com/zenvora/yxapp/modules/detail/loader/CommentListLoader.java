/*
 * Pages the comments of one dynamic item into a DynamicDetailDialog and also fetches one batch of
 * its likes. loadMore sends the stored breakpoint cursor and keeps the new cursor from each
 * successful page, so repeated calls walk forward through the list. A loading flag allows only one
 * comment request at a time. Both request types ignore their result once the view is detached.
 */
package com.zenvora.yxapp.modules.detail.loader;

import com.zenvora.yxapp.bean.CommentBean;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.detail.DynamicDetailDialog;

import java.util.List;

import org.json.JSONObject;

import cn.log.Logger;

public class CommentListLoader extends BasePresenter<DynamicDetailDialog> {

    private long dynamicId;
    /**
     * Server cursor for the next comment page; null asks for the first page. It changes only after
     * a page with code 0, so after a failure the next call retries the same page.
     */
    private String breakpoint = null;
    /**
     * Cleared at the top of both callbacks, before the attached check, so a detached view cannot
     * leave it stuck at true.
     */
    private boolean loading = false;

    public CommentListLoader(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void loadMore() {
        // Only negative ids are rejected here; an id of 0 still sends a request.
        if (loading || dynamicId < 0) return;

        loading = true;
        // Requests 20 comments per page from the current breakpoint.
        HttpManager.getInstance().listHitOn(dynamicId, breakpoint, 20, new ApiCallback() {

            @Override
            public void onFailure(int errno, String msg) {
                loading = false;
                ToastUtils.show(msg);
                Logger.d(errno + "" + msg);
            }

            @Override
            public void onSuccess(String response, JSONObject recoard) {
                loading = false;
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<ServerPageBean<CommentBean>> bean =
                        JsonUtils.parsePage(response,CommentBean.class);

                // A null parse result, missing data or a nonzero code shows nothing and leaves the
                // cursor where it was.
                if (bean != null && bean.getData() != null && bean.getCode() == 0) {
                    ServerPageBean<CommentBean> data = bean.getData();
                    List<CommentBean> comments = data.getItems();
                    view.onCommentsLoaded(comments, data.getCount());
                    breakpoint = data.getBreakpoint();
                }

            }

        });
    }

    /**
     * Always starts from the first page (null breakpoint) and asks for count likes. The view
     * receives the items, the total count and the server's next breakpoint. This loader's own
     * breakpoint and loading flag are not touched, so this call can run alongside loadMore.
     */
    public void loadLikes(int count) {
        HttpManager.getInstance().listThumbUpTimeline(dynamicId, null, count, new ApiCallback() {
            @Override
            public void onFailure(int errno, String msg) {
                ToastUtils.show(msg);
                Logger.d(errno + "" + msg);
            }

            @Override
            public void onSuccess(String response, JSONObject recoard) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<ServerPageBean<LinkupBean>> bean =
                        JsonUtils.parsePage(response, LinkupBean.class);

                if (bean != null && bean.getData() != null && bean.getCode() == 0) {
                    ServerPageBean<LinkupBean> data = bean.getData();
                    List<LinkupBean> likeList = data.getItems();
                    view.onLikesLoaded(likeList, data.getCount(), data.getBreakpoint());
                } else {
                    // An unparseable reply or a nonzero code goes through the same failure path,
                    // with errno -1.
                    onFailure(-1, null);
                }
            }
        });
    }

}
