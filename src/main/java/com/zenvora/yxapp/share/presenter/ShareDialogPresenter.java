/*
 * Asks the server for share content for a channel, room name and room number. With code 0, it
 * passes the data and the room number to the dialog's shareContent. Non-zero codes and transport
 * failures are dropped without notice.
 */
package com.zenvora.yxapp.share.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ShareBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.share.view.dialog.ShareDialog;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class ShareDialogPresenter extends BasePresenter<ShareDialog> {


    public void requestShare(int channel, String roomName, int roomNumber) {

        // The request arguments come after the callback; roomNumber is also captured by the
        // callback, so it must stay effectively final.
        HttpManager.getInstance().getShareInfo(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                // A plain null check on view is used here, not isViewAttached as in the other
                // presenters.
                if (view != null) {
                    // The parsed object is turned back into a string so JsonUtils can map it onto
                    // ShareBean.
                    ShareBean shareBean = JsonUtils.fromJson(jsonObject.toString(), ShareBean.class);
                    if(shareBean!=null&&shareBean.getCode()==0){
                        ShareBean.DataBean data = shareBean.getData();
                        view.shareContent(data,roomNumber);
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {

            }
        }, channel, roomName, roomNumber);
    }
}
