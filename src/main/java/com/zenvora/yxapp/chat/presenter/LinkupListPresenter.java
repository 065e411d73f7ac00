/*
 * Loads the user's thumb-up list page by page and fetches single timeline entries for the list
 * screen. loadList sends a cursor and a page size of 10, passes each page to the view with the
 * refresh flag, and moves the cursor forward only on success. A loading flag drops a call made
 * while another request is still running. fetchTimeline fills the caller's event message with the
 * parsed timeline and hands it straight to the view.
 */
package com.zenvora.yxapp.chat.presenter;

import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.im.view.activity.LinkupForMeListActivity;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class LinkupListPresenter extends BasePresenter<LinkupForMeListActivity> {

    /**
     * Paging cursor taken from the last page. It starts null, is reset to an empty string on
     * refresh and is replaced after each successful page.
     */
    private String breakpoint = null;
    /**
     * True only while a list request is in flight; both callbacks clear it. A second call made
     * during that time is dropped, not queued.
     */
    private boolean loading = false;

    public void loadList(boolean refresh) {

        if (loading) {
            return;
        }

        if (refresh) {
            breakpoint = "";
        }

        loading = true;

        HttpManager.getInstance().listMyThumbUp(breakpoint, 10, new ApiCallback() {
            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                // Cleared before the attachment check so a detached view cannot leave the
                // presenter blocked for later calls.
                loading = false;

                if (!isViewAttached()) {
                    return;
                }

                ServerBean serverBean = JsonUtils.parsePageBean(response, LinkupBean.class);
                if (serverBean != null && serverBean.getCode() == 0 && serverBean.getData() != null) {
                    ServerPageBean data = (ServerPageBean) serverBean.getData();
                    // The refresh flag lets the view tell a first page apart from a page that
                    // follows it.
                    view.showLinkupList(data.getItems(), data.getCount(), refresh);
                    // After a failure the cursor stays where it was, so the next non-refresh call
                    // asks for the same page again.
                    breakpoint = data.getBreakpoint();
                } else {
                    // A null body is reported as status -1 and a non-zero code as that code, both
                    // through the same path as a network failure.
                    onFailure(serverBean != null ? serverBean.getCode(): -1, "");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                loading = false;

                if (!isViewAttached()) {
                    return;
                }

                view.showError(refresh, statusCode);
            }
        });
    }

    /**
     * The passed eventMessage is changed in place: its what and payload fields are overwritten
     * before it reaches the view.
     */
    public void fetchTimeline(final long pid, final EventMessage eventMessage) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.getTimelineInfo(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {

                if (!isViewAttached()) {
                    return;
                }

                ServerBean<TimelineBean> dataServerBean = JsonUtils.parseServerBean(response, TimelineBean.class);
                if (dataServerBean != null && dataServerBean.getCode() == 0) {
                    eventMessage.what = 61;
                    eventMessage.payload = dataServerBean.getData();
                    view.onMessageEvent(eventMessage);
                } else {
                    // A null body passes a null message on, so the toast below gets null.
                    onFailure(dataServerBean != null ? dataServerBean.getCode(): -1, dataServerBean != null ? dataServerBean.getMessage(): null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Unlike the success path, this does not check whether the view is still attached
                // before showing the toast.
                ToastUtils.show(errorMsg);
            }
        }, pid);
    }
}
