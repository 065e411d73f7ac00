/*
 * Handles the room-info request that VoiceGroupPresenter.scheduleRejoin sends every two minutes,
 * and passes the fresh VoiceGroupBean to view.enterRoom(bean, false). The presenter's requesting
 * flag keeps these requests from overlapping; it is cleared on failure and after a handled
 * success.
 */
package com.zenvora.yxapp.modules.voice;

import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

class RefreshCallback extends ApiCallback {
    final VoiceGroupPresenter presenter;
    RefreshCallback(VoiceGroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        presenter.requesting = false;
    }

    @Override
    public void onSuccess(String response, JSONObject rawJson) {
        // A stale response, one that comes after the view detached or after requesting was
        // cleared, is ignored.
        if (!presenter.isViewAttached() || !presenter.requesting) {
            return;
        }
        ServerBean<VoiceGroupBean> serverBean = JsonUtils.parseBean(response, VoiceGroupBean.class);
        // Server-side error codes go through onFailure so the requesting flag is still cleared.
        if (serverBean.getCode() != 0) {
            onFailure(serverBean.getCode(), serverBean.getMessage());
            return;
        }
        if (presenter.isViewAttached()) {
            VoiceGroupBean bean = serverBean.getData();
            presenter.view.enterRoom(bean, false);
        }
        presenter.requesting = false;
    }
}
