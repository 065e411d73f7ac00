/*
 * Drives the publish-a-dynamic dialog. fetchTimelineInfo loads data for the dialog to bind, and
 * uploadFile sends a local file, then hands the resulting download URL back to the dialog.
 * publishDynamic then posts the text, media URLs and location. The pushing flag is shared with
 * TimelinePushCallback, which sets it when the create request starts and clears it on either
 * outcome, so a second post is refused while one is in flight. Success callbacks check that the
 * view is still attached, because replies can arrive after the dialog is gone.
 */
package com.zenvora.yxapp.modules.mine.view.dialog.presenter;

import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CreateTimelineBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.UploadBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.core.api.ApiClient;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.modules.mine.view.dialog.ReleaseDynamicDialog;

import java.io.File;

import org.json.JSONObject;

public class ReleaseDynamicPresenter extends BasePresenter<ReleaseDynamicDialog> {

    /**
     * Package-private so that TimelinePushCallback, in the same package, can set and clear it;
     * publishDynamic reads it as a busy guard.
     */
    boolean pushing;

    /**
     * A reply with code 0 and non-null data is bound to the dialog. A non-zero code toasts the
     * server message, and a transport failure toasts the failure message.
     */
    public void fetchTimelineInfo() {
        ApiClient.getInstance().getCreateTimelineInfo(new ApiCallback() {
            @Override
            public void onStart() {
                if (!isViewAttached()) {
                    return;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showText(message);
            }

            @Override
            public void onSuccess(String result, JSONObject fullJson) {
                if (!isViewAttached()) {
                    return;
                }
                // parse to bean
                ServerBean<CreateTimelineBean> serverBean = JsonUtils.parseServerBean(result, CreateTimelineBean.class);
                // server return code 0 means success
                if (serverBean.getCode() == 0) {
                    CreateTimelineBean bean = serverBean.getData();
                    if (isViewAttached() && bean != null) {
                        view.bindTimeline(bean);
                    }
                } else {
                    // if server return code is not 0 then show error message
                    ToastUtils.showText(serverBean.getMessage());
                }
            }
        });
    }

    /**
     * Uploads the file at this path and builds the download URL by joining the returned path onto
     * the download domain, so domain D and result P give D+P. That URL and the original path go to
     * submitDynamic. A missing file shows a toast, while a stored user id of -1 returns without
     * any feedback.
     */
    public void uploadFile(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            ToastUtils.show(R.string.str_file_is_not_exist);
            return;
        }

        long userId = PrefsManager.getInstance().getUserId();
        if (-1 == userId) {
            return;
        }

        FileUploader engine = new FileUploader();
        engine.upload("2", userId, file, new ApiCallback() {
            @Override
            public void onStart() {
                if (view.isViewDestroyed()) {
                    return;
                }
                view.setLoading(true);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view.isViewDestroyed()) {
                    return;
                }
                view.onUploadFailed();
            }

            @Override
            public void onSuccess(String result, JSONObject fullJson) {
                if (!isViewAttached()) {
                    return;
                }
                // A null result reports a failed upload. The bean is parsed from the full JSON,
                // while result holds only the path that is appended to the domain. A response
                // lacking data or a domain returns silently.
                if (result != null) {
                    // parse it to UploadBean
                    ServerBean<UploadBean> serverBean = JsonUtils.parseServerBean(fullJson.toString(), UploadBean.class);
                    UploadBean uploadBean = serverBean.getData();
                    if (uploadBean == null || TextUtils.isEmpty(uploadBean.getDownloadDomain())) {
                        return;
                    }
                    String url = uploadBean.getDownloadDomain() + result;
                    view.submitDynamic(url, fileName);
                } else {
                    view.onUploadFailed();
                }
            }
        });
    }

    /**
     * resui is comma-separated, so "a,b" becomes urls ["a","b"]. An empty resui or location gives
     * null rather than empty arrays. createTimeline runs inside the callback passed to
     * loadWithUrls, and it sends the original resui string rather than the split array.
     */
    public void publishDynamic(String text, String resui, String location) {
        if (pushing) {
            ToastUtils.show(R.string.activity_main_content_pushing);
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        String[] urls = !TextUtils.isEmpty(resui) ? resui.split(",") : null;
        String[] tags = !TextUtils.isEmpty(location) ? new String[]{location} : null;

        loadWithUrls(urls, tags, () -> {
            // start creating a dynamic
            ApiClient.getInstance().createTimeline(new TimelinePushCallback(ReleaseDynamicPresenter.this), 1, text, resui, getString(R.string.str_for_you));

        });
    }
}
