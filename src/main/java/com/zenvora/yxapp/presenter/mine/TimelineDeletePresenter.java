/*
 * Asks the server to delete one timeline entry by its ID and tells TimelineDeleteDlg when the
 * reply confirms it.
 */
package com.zenvora.yxapp.presenter.mine;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.mine.view.dialog.TimelineDeleteDlg;

import org.json.JSONObject;

public class TimelineDeletePresenter extends BasePresenter<TimelineDeleteDlg> {

    public void deleteTimeline(long tid) {
        HttpManager.getInstance().deleteTimeline(new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data, JSONObject jsonObj) {
                // Once the dialog has detached, the reply is dropped.
                if (view == null) {
                    return;
                }
                // A missing code reads as 0, so such a reply counts as confirmed; other codes go
                // to onFailure, which shows nothing, so the dialog only hears of success.
                int code = jsonObj.optInt("code");
                String msg = jsonObj.optString("message");
                if (code == 0) {
                    view.notifyDeleteConfirmed();
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, tid);
    }
}
