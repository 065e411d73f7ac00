/*
 * Base QQ share callback: a null or empty JSON result shows a short toast and stops. A non-empty
 * result goes to onJsonComplete, which subclasses override to act on a successful share. SDK
 * errors show their errorDetail, and a cancel shows a cancel notice.
 */
package com.zenvora.yxapp.share.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONObject;

public class QqShareListener implements IUiListener {
    @Override
    public void onComplete(Object object) {

        if (object==null){
            ToastUtils.show("1111");
            return;
        }

        JSONObject jsonResponse = (JSONObject) object;

        if (jsonResponse != null && jsonResponse.length() == 0) {
            ToastUtils.show("2222");
            return;
        }
        onJsonComplete(jsonResponse);
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.show("onError: " + e.errorDetail);
    }

    @Override
    public void onCancel() {
        ToastUtils.show("分享取消");
    }

    /**
     * 分享成功之后回调
     */
    protected void onJsonComplete(JSONObject jsonResponse) {
    }
}
