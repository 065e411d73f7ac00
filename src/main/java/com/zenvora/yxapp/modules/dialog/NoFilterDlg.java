/*
 * Confirmation sheet acting on one user id. OK sends noFilterBlock to the server without a
 * callback and records the id through addBlockConversation. It then posts EventMessage 94 with the
 * id and closes the dialog. The empty title hides the title view, and the empty OK text keeps the
 * layout's default button label.
 */
package com.zenvora.yxapp.modules.dialog;

import android.content.Context;

import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.util.PrefsManager;

public class NoFilterDlg extends DefaultBottomDialog {
    private String userId;

    public NoFilterDlg(Context context, String userId) {
        super(context);
        setTitle("");
        String content = "\u9009\u62e9\u4e0d\u518d\u62e6\u622a\u540e\uff1a\n\n\u7cfb\u7edf\u5c06\u505c\u6b62\u4e3a\u4f60\u68c0\u6d4b\u5e76\u62e6\u622a\u5bf9\u65b9\u53d1\u9001\u7684\u53ef\u7591\u6d88\u606f\u3002\u8bf7\u6ce8\u610f\u81ea\u6211\u4fdd\u62a4\uff0c\u63d0\u9ad8\u8b66\u60d5\uff0c\u4ed4\u7ec6\u7504\u522b\u6d88\u606f\u5185\u5bb9\u3002";
        setContent(content);
        setOkText("");
        this.userId = userId;
    }


    @Override
    protected boolean onConfirm() {
        // The null callback means the result is not awaited; the local steps below run whether or
        // not the request succeeds.
        HttpManager.getInstance().noFilterBlock(userId, null);

        final PrefsManager prefsManager = PrefsManager.getInstance();
        prefsManager.addBlockConversation(userId);

        RxBusHelper.post2(new EventMessage(94, userId));

        // Returns the parent's true, so the dialog dismisses after confirming.
        return super.onConfirm();
    }
}
