/*
 * Uploads the images attached to a user report, then submits the report. uploadImages resets the
 * shared counter, task list and result arrays, and starts one FileUploader per image. Each success
 * stores its returned key at the image's index and bumps the counter. The completion that reaches
 * the total joins the keys and calls submitReport, which reads the target and reason from the
 * attached UserReportActivity. An upload failure cancels every started task through showError.
 */
package com.zenvora.yxapp.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.profile.activity.UserReportActivity;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UserReportPresenter extends BasePresenter<UserReportActivity> {

    private List<MediaBean> mediaList;
    private Context context;
    private AtomicInteger uploadedCount;
    private List<FileUploader> uploadTasks;

    public UserReportPresenter(Context context) {
        this.context = context;
    }

    public void uploadImages(final int targetType, List<MediaBean> selectLists) {
        if (selectLists == null || selectLists.size() == 0) {
            return;
        }

        mediaList = selectLists;
        uploadedCount = new AtomicInteger(0);
        // Results are stored by selection index, so the joined list keeps selection order whatever
        // order the uploads finish in.
        final String[] urls = new String[mediaList.size()];
        final String[] pathes = new String[mediaList.size()];

        if (uploadTasks == null) {
            uploadTasks = new ArrayList<>();
        } else {
            uploadTasks.clear();
        }

        for (int i = 0; i < mediaList.size(); i++) {
            String path = mediaList.get(i).getOriginalPath();
            uploadImage(targetType, path, urls, pathes, i);
        }
    }

    /**
     * Returns without uploading or counting when the file is missing, no uid is stored (-1), or
     * the network is down. A batch with such a skip never reaches its total and submits nothing.
     */
    private void uploadImage(final int targetType, final String path, final String[] urls, final String[] pathes, final int index) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(R.string.report_img_failed);
            return;
        }

        long uid = PrefsManager.getInstance().getUid2();
        if (-1 == uid) {
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(context.getString(R.string.s_no_available_network));
            return;
        }

        FileUploader uploadTask = new FileUploader();
        uploadTasks.add(uploadTask);
        uploadTask.upload("6", uid, file, new HttpCallback() {

            @Override
            public void onStart() {
                if (!isViewAttached()) return;
                // Each upload's start turns loading on; showError or a report with a non-zero code
                // turns it off.
                view.setLoading(true);
            }

            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                if (!isViewAttached()) return;
                // A null key from the uploader counts as a failure and aborts the whole batch.
                if (s != null) {
                    LogUtils.logDebug("UserReport", "i = " + index + ", key = " + s +
                            "path = " + path);
                    urls[index] = s;
                    pathes[index] = path;
                    onImageUploaded(targetType, urls, pathes);
                } else {
                    String errorMsg = AppContext.getInstance().getContext().getString(R.string.str_upload_file_fail);
                    showError(errorMsg);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (!isViewAttached()) return;
                showError(errorMsg);
            }
        });
    }

    /**
     * Cancels every task started for the current batch, then clears loading and toasts the
     * message, or a default when it is empty. Needs an attached view, since view is used
     * unchecked.
     */
    public void showError(String errorMsg) {
        if (uploadTasks != null) {
            for (FileUploader uploader : uploadTasks) {
                uploader.cancel();
            }
        }
        view.setLoading(false);

        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(R.string.report_img_failed);
        } else {
            ToastUtils.showToast(errorMsg);
        }
    }

    private void onImageUploaded(int targetType, String[] urls, String[] pathes) {
        uploadedCount.getAndIncrement();

        // Example: with three images, the third completion makes the count 3, and keys a, b, c
        // build "a,b,c," whose trailing comma is removed to give "a,b,c".
        if (uploadedCount.get() >= mediaList.size()) {

            StringBuilder sb = new StringBuilder();
            for (String path : urls) {
                sb.append(path).append(",");
            }
            if (sb.length() >= 1) {
                sb.deleteCharAt(sb.length() - 1);
                submitReport(targetType, sb.toString());
            }
        }
    }

    /**
     * The targetType argument comes from the upload batch, while the target type, target id and
     * reason text are read from the view at call time. Returns early when there is no view.
     */
    public void submitReport(int targetType, String urls) {
        if (view == null) return;

        HttpManager.getInstance().addReport(new HttpCallback() {
            @Override
            public void onSuccess(String response, JSONObject object) {
                // Defaults to -1 so a body without a code counts as a failure. A non-zero code
                // clears loading and is routed to onFailure, which shows the message through the
                // activity's own showError.
                int result = object.optInt("code", -1);
                String reason = object.optString("message");
                if (result == 0) {
                    if (view != null) {
                        view.onReportSuccess();
                    }
                } else {
                    if (view != null) {
                        view.setLoading(false);
                    }
                    onFailure(result, reason);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        }, view.getTargetType(), view.getTargetId(), targetType, view.getReasonText(), urls);
    }
}
