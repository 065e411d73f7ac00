/*
 * Handles the reply to the create-timeline request issued by
 * ReleaseDynamicPresenter.publishDynamic and clears the presenter's pushing flag on either
 * outcome. On code 0 it posts event 47 and a success toast when the view exists. It then posts
 * event 36 with the new TimelineBean, which MineFragment.onMessageEvent uses to add the timeline
 * to its pages.
 */
package com.zenvora.yxapp.modules.mine.view.dialog.presenter;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

class TimelinePushCallback extends ApiCallback {
    final ReleaseDynamicPresenter presenter;

    TimelinePushCallback(ReleaseDynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        // Set before the attachment check, so the busy guard holds even when the dialog is already
        // detached.
        presenter.pushing = true;
        if (!presenter.isViewAttached()) {
            return;
        }
    }

    @Override
    public void onFailure(int code, String message) {
        presenter.pushing = false;
        ToastUtils.showText(message);
    }

    @Override
    public void onSuccess(String result, JSONObject fullJson) {
        presenter.pushing = false;
        if (!presenter.isViewAttached()) {
            return;
        }
        ServerBean<TimelineBean> serverBean = JsonUtils.parseServerBean(result, TimelineBean.class);

        if (serverBean.getCode() == 0) {
            if (presenter.view != null) {
                RxBusHelper.post2(new EventMessage(47));
                ToastUtils.showText(presenter.view.getString(R.string.activity_main_content_push_success));
            }
            if (serverBean.getData() != null) {
                RxBusHelper.post2(new EventMessage(36, serverBean.getData()));
            }
        } else {
            // A non-zero server code goes through onFailure with an empty message, which clears
            // pushing again.
            onFailure(serverBean.getCode(), "");
        }
    }
}
