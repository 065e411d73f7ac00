/*
 * Pages the like list of one dynamic item into a DynamicLikeListActivity, 16 likes per request.
 * setParams supplies the item id and an optional starting cursor, and it must run first: until the
 * id is positive, loadMore does nothing. Each successful page moves the cursor forward, and a
 * loading flag keeps requests from overlapping.
 */
package com.zenvora.yxapp.modules.detail.loader;

import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.detail.DynamicLikeListActivity;

import java.util.List;

import org.json.JSONObject;

public class LikeListLoader extends BasePresenter<DynamicLikeListActivity> {
    private long dynamicId;
    private String breakpoint = null;
    private boolean loading = false;

    public void loadMore() {
        // Zero is rejected as well as negative ids, so the default id of 0 blocks loading until
        // setParams sets one.
        if (loading || dynamicId <= 0) return;

        loading = true;
        HttpManager.getInstance().listThumbUpTimeline(dynamicId, breakpoint, 16, new ApiCallback() {
                    @Override
                    public void onFailure(int errno, String msg) {
                        loading = false;
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(String response, JSONObject record) {
                        loading = false;
                        if (!isViewAttached()) {
                            return;
                        }
                        ServerBean<ServerPageBean<LinkupBean>> bean =
                                JsonUtils.parsePage(response, LinkupBean.class);

                        if (bean != null && bean.getData() != null && bean.getCode() == 0) {
                            ServerPageBean<LinkupBean> data = bean.getData();
                            List<LinkupBean> hitLikeList = data.getItems();

                            view.onLikesLoaded(hitLikeList,data.getCount());
                            // The cursor advances only after a page with code 0, so a failed page
                            // is requested again on the next call.
                            breakpoint = data.getBreakpoint();

                        } else {
                            // A parse failure or nonzero code reuses the failure path, which shows
                            // a toast.
                            onFailure(-1, null);
                        }
                    }

                });
    }


    /**
     * Replaces the item and the cursor; a null breakpoint starts from the first page. A response
     * that arrives after this call still overwrites the breakpoint with its own cursor.
     */
    public void setParams(long dynamicId, String breakpoint) {
        this.dynamicId = dynamicId;
        this.breakpoint = breakpoint;
    }

}
