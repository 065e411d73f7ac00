/*
 * Shares a ShareBean.DataBean link to WeChat, to QQ, or to the clipboard, chosen by the shareType
 * passed to share. share checks the activity and URL first and then dispatches. When a thumbnail
 * URL exists, the WeChat path loads the image with Glide and sends from the load callback, so that
 * message goes out asynchronously. Errors on each path are logged and shown as the share-failed
 * toast. getInstance returns one lazily created instance.
 */
package com.zenvora.yxapp.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ShareBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.share.listener.QqShareListener;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;

/**
 * 分享工具类，直接分享到QQ和微信或复制链接
 */
public class ShareUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShareUtil instance;

    public static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * 分享
     * @param shareType 分享类型（0-微信，1-QQ，2-复制链接）
     */
    public void share(Activity activity, int shareType, ShareBean.DataBean dataBean) {
        // An empty share URL stops every share type, copying included, with the share-failed
        // toast; a shareType other than 0, 1 or 2 does nothing.
        if (activity == null || TextUtils.isEmpty(dataBean.getShareUrl())) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
            return;
        }

        switch (shareType) {
            case 0:
                shareToWeChat(activity, dataBean);
                break;
            case 1:
                shareToQq(activity, dataBean);
                break;
            case 2:
                copyShareUrl(activity, dataBean);
                break;
            default:
                break;
        }
    }

    /**
     * 分享到QQ
     */
    private void shareToQq(Activity activity, ShareBean.DataBean dataBean) {
        try {
            // The Tencent instance is created for each share with the current activity; an
            // exception during setup or sending is caught below and shown as a failure.
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", dataBean.getTitle());
            bundle.putString("summary", dataBean.getContent());
            bundle.putString("targetUrl", dataBean.getShareUrl());
            bundle.putString("imageUrl", dataBean.getThumbnail());
            bundle.putString("appName", activity.getString(R.string.app_name));

            // QqShareListener receives the outcome reported back by the QQ client.
            tencent.shareToQQ(activity, bundle, new QqShareListener());
        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat(Activity activity, ShareBean.DataBean dataBean) {
        try {
            // registerApp runs before every share, with the same app id given to createWXAPI.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            // With a thumbnail URL the send waits until Glide returns the bitmap, and if the load
            // fails the page is still sent without a thumbnail. These callbacks run after this try
            // block has ended, so errors inside them are caught by the try/catch in
            // sendWeChatWebpage instead.
            if (!TextUtils.isEmpty(dataBean.getThumbnail())) {
                // 加载封面图并分享
                RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide
                        .with(activity)
                        .asBitmap();
                requestBuilder.load(dataBean.getThumbnail());

                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            sendWeChatWebpage(api, resource, dataBean.getTitle(), dataBean.getShareUrl(), dataBean.getContent());
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        sendWeChatWebpage(api, null, dataBean.getTitle(), dataBean.getShareUrl(), dataBean.getContent());
                    }
                });
            } else {
                sendWeChatWebpage(api, null, dataBean.getTitle(), dataBean.getShareUrl(), dataBean.getContent());
            }
        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }
    }

    private void sendWeChatWebpage(IWXAPI api, Bitmap thumbnail, String title, String url, String content) {
        try {
            // The install check runs right before sending, so a missing WeChat client gets its own
            // toast instead of the generic failure.
            if (!api.isWXAppInstalled()) {
                ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_uninstall_wechat));
                return;
            }

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = content;
            if (thumbnail != null) {
                msg.setThumbImage(thumbnail);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The message is a web-page link sent to a chat session (WXSceneSession), not posted
            // to Moments.
            req.transaction = "webpage";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }
    }

    /**
     * 复制分享链接
     */
    private void copyShareUrl(Activity activity, ShareBean.DataBean dataBean) {
        // The URL is set on the clipboard as plain text, and the success toast follows without any
        // further check.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(dataBean.getShareUrl());
        ToastUtils.show(activity.getString(R.string.share_copy_success));
    }
}
