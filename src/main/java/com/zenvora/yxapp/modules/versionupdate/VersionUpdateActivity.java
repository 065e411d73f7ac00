/*
 * Drives an in-app update: the static checkUpdate asks the server for the newest build, and if its
 * version code is above 142 it opens this screen with the code and the update details as extras.
 * initData builds a main-looper Handler, reads those extras and shows the notice dialog. Tapping
 * update requests storage permission, then downloadApk either reuses a finished APK or downloads
 * into temp.apk and renames it. Every download event is posted as a Message to that Handler, which
 * drives the progress dialog, the install and the failure toast. releaseResources clears the
 * Handler, so any later callback is skipped by its null check.
 */
package com.zenvora.yxapp.modules.versionupdate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VersionUpdateBean;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.util.ImageCompressor;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class VersionUpdateActivity extends BaseActivity {
    private VersionUpdateBean.DataBean updateInfo;
    private static final String TAG = VersionUpdateActivity.class.getSimpleName();
    /**
     * Static, so it lasts for the process. It gates only optional updates (forceUpdate 0), which
     * are offered once until clearDialogShown resets it; forced updates ignore it.
     */
    private static boolean updateDialogShown = false;
    private AlertDialog progressDialog;
    private ContentLoadingProgressBar progressBar;
    private TextView progressText;
    /**
     * Names the cached APK file. It is -1 when the launching intent lacked the extra.
     */
    private int mNewVersionCode;
    /**
     * Message codes sent to the Handler. Progress carries the percent in arg1, and success carries
     * the APK path in obj.
     */
    private static final int APP_DOWNLOAD_PROGRESS = 1000;
    private static final int APP_DOWNLOAD_SUCCESS = 1001;
    private static final int APP_DOWNLOAD_ERROR = 1002;
    private static final int APP_DOWNLOAD_SHOW_PROGRESS = 1003;
    /**
     * Computed once when the class loads, so it is shared by the static checkUpdate and every
     * instance.
     */
    public final static String apkDir = new File(ImageCompressor.getStorageDir(), "youxi").getAbsolutePath();

    private Handler handler;
    private VersionUpdateDialog noticeDialog;

    /**
     * On grant the download starts. On denial ERROR is posted, which finishes the screen unless
     * the update is forced.
     */
    private void requestStoragePermission() {
        new RxPermissions(VersionUpdateActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    downloadApk();
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(APP_DOWNLOAD_ERROR);
                    }
                }
            }
        });
    }


    private void downloadApk() {
        // For example, version 150 maps to apkDir/150.apk. In this class that file is only created
        // by the rename in onSuccess, so its presence means an earlier download completed and no
        // new download is needed.
        final File apkFile = new File(apkDir, mNewVersionCode + ".apk");
        if (apkFile.exists()) {
            LogUtils.debug(TAG, "downloadFile exists = ");
            if (handler != null) {
                Message msg = handler.obtainMessage(APP_DOWNLOAD_SUCCESS);
                msg.obj = apkFile.getAbsolutePath();
                handler.sendMessage(msg);
            }
            return;
        }
        // A fixed scratch name, so every attempt writes into the same partial file.
        File downloadFile = new File(apkDir, "temp.apk");
        LogUtils.debug(TAG, "downloadFile111 = " + downloadFile.getAbsolutePath());
        LogUtils.debug(TAG, "downUrl = " + updateInfo.getUri());
        try {
            // mkdirs covers the first run, when the folder does not exist yet. If either call
            // throws, downloadFile becomes null, ERROR is posted and no request is made.
            downloadFile.getParentFile().mkdirs();
            downloadFile.createNewFile();
        } catch (Exception e) {
            downloadFile = null;
            if (handler != null) {
                handler.sendEmptyMessage(APP_DOWNLOAD_ERROR);
            }
        }

        if (downloadFile != null) {
            final File finalDownloadFile = downloadFile;
            // Each listener callback is forwarded to the main-looper Handler, whatever thread it
            // arrives on, so the views are only touched there.
            HttpManager.getInstance().download(updateInfo.getUri(), finalDownloadFile,
                    new HttpManager.DownloadListener() {
                        @Override
                        public void onStart() {
                            LogUtils.debug(TAG, "onDownloadStart");
                            if (handler != null) {
                                handler.sendEmptyMessage(APP_DOWNLOAD_SHOW_PROGRESS);
                            }
                        }

                        @Override
                        public void onProgress(int total, int percent) {
                            LogUtils.debug(TAG, "onDownloadProgress  percent = " + percent);
                            if (handler != null) {
                                Message message = handler.obtainMessage(APP_DOWNLOAD_PROGRESS);
                                message.arg1 = percent;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onSuccess(File f) {
                            LogUtils.debug(TAG, "onDownloadSuccess  f = " + f.getAbsolutePath());
                            // Moves the temp file to its version-named path, so a later
                            // downloadApk call takes the early-return branch.
                            f.renameTo(apkFile);
                            if (handler != null) {
                                final Message message = handler.obtainMessage(APP_DOWNLOAD_SUCCESS);
                                message.obj = apkFile.getAbsolutePath();
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            LogUtils.debug(TAG, "onDownloadFail");
                            if (handler != null) {
                                handler.sendEmptyMessage(APP_DOWNLOAD_ERROR);
                            }
                        }
                    });
        }
    }

    /**
     * Lets the next optional update be offered again after the flag was set by openUpdateActivity.
     */
    public static void clearDialogShown() {
        updateDialogShown = false;
    }

    /**
     * 适配 8.0 安装权限
     */
    private void openInstallPermissionSettings() {
        // Opens the system page where this package can be allowed to install unknown apps. Request
        // code 10086 is the one matched in onActivityResult.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    public static void checkUpdate() {
        // Removes any leftover APK named for code 142 before asking the server. The same code is
        // sent along with the package name.
        File downloadFile = new File(apkDir, "142.apk");
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        HttpManager.getInstance().checkUpdate(new ApiCallback() {

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                LogUtils.debug(TAG, "responseCode = " + responseCode + " errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(String uri, JSONObject data) {
                VersionUpdateBean versionUpdateBean = JsonUtils.fromJson(data.toString(), VersionUpdateBean.class);
                if (versionUpdateBean != null) {
                    List<VersionUpdateBean.DataBean> data2 = versionUpdateBean.getData();
                    if (data2 != null && data2.size() > 0) {
                        VersionUpdateBean.DataBean dataBean = data2.get(0);
                        // A non-numeric apk_versionCode makes parseInt throw NumberFormatException
                        // inside this callback.
                        int newCode = Integer.parseInt(dataBean.getApk_versionCode());
                        LogUtils.debug(TAG, "newCode =" + newCode + "BuildConfig.VERSION_CODE = 142");
                        // For example, a server code of 150 opens the update screen, while 142 or
                        // lower does nothing.
                        if (newCode > 142) {
                            openUpdateActivity(newCode, dataBean);
                        }
                    }
                }
            }
        }, "com.zenvora.yxapp", 142);
    }

    @Override
    public void releaseResources() {
        if (handler != null) {
            // Passing null removes every pending message and callback. Nulling the field then
            // makes the download listener skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (noticeDialog != null) {
            noticeDialog.dismissDialog();
            noticeDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onInitialized() {

    }

    /**
     * Shown on SHOW_PROGRESS and not cancelable. It fills progressBar and progressText, which stay
     * null before this, hence the null checks in the PROGRESS case.
     */
    public void showProgressDialog() {
        LogUtils.debug(TAG, "showPorgressDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在更新");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_version_update_progress, null);
        progressBar = view.findViewById(R.id.pb);
        progressText = view.findViewById(R.id.tv_progress);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
        // Runs after the user returns from the install-permission page. downloadApk finds the
        // version-named file and posts SUCCESS, so installApk runs again and re-checks the
        // permission.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            downloadApk();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows Back, so the screen closes only through finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the current foreground activity as the starting context. It does nothing when there is
     * none or when it is already this screen. Forced updates relaunch on every check, while
     * optional ones launch at most once until the flag is cleared.
     */
    private static void openUpdateActivity(int newVersionCode, VersionUpdateBean.DataBean updateInfo) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null && !(activity instanceof VersionUpdateActivity)) {
            if (updateInfo != null && updateInfo.getForceUpdate() == 0) {
                if (updateDialogShown) {
                    return;
                }
                updateDialogShown = true;
            }
            Intent intent = new Intent(activity, VersionUpdateActivity.class);
            intent.putExtra("versionCode", newVersionCode);
            intent.putExtra("updateInfo", updateInfo);
            activity.startActivity(intent);
        }
    }

    @Override
    public void initData() {

        // Bound to the main looper, so handleMessage always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case APP_DOWNLOAD_PROGRESS:
                        if (progressBar != null) {
                            progressBar.setProgress(msg.arg1);
                        }

                        // Avoids updating text on a screen that is already closing.
                        if (progressText != null && !isFinishing()) {
                            progressText.setText(getString(R.string.app_update_progress, msg.arg1));
                        }
                        break;
                    case APP_DOWNLOAD_SUCCESS:
                        final String filePath = (String) msg.obj;
                        installApk(filePath);
                        break;
                    case APP_DOWNLOAD_ERROR:
                        ToastUtils.showToast("更新失败");

                        // A forced update (1) keeps the screen open so the user can retry from the
                        // dialog. Any other value, or missing info, closes it.
                        if (updateInfo == null || updateInfo.getForceUpdate() != 1) {
                            finish();
                        }
                        break;
                    case APP_DOWNLOAD_SHOW_PROGRESS:
                        showProgressDialog();
                        break;
                }
            }
        };

        final Intent intent = getIntent();
        if (intent != null) {
            mNewVersionCode = intent.getIntExtra("versionCode", -1);
            updateInfo = (VersionUpdateBean.DataBean) intent.getSerializableExtra("updateInfo");

            // Missing extras are reported as an error. Because updateInfo is then null, the ERROR
            // case finishes the screen.
            if (mNewVersionCode == -1 || updateInfo == null) {
                if (handler != null) {
                    handler.sendEmptyMessage(APP_DOWNLOAD_ERROR);
                }
            } else {
                showNoticeDialog(updateInfo);
                LogUtils.debug(TAG, "checkAppVersion mNewVersionCode = " + mNewVersionCode + "\r\n"
                        + updateInfo.toString());
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(APP_DOWNLOAD_ERROR);
            }
        }
    }
    /**
     * Dismissing the dialog by any route finishes this activity. The update button starts the
     * permission-then-download chain.
     */
    public void showNoticeDialog(VersionUpdateBean.DataBean checkUpdate) {
        LogUtils.debug(TAG, "showNoticeDialog");
        noticeDialog = VersionUpdateDialog.newInstance(checkUpdate.getApk_updateTitle(),
                checkUpdate.getApk_updateDesc(), checkUpdate.getApk_version(), checkUpdate.getForceUpdate());
        noticeDialog.setListener(new VersionUpdateDialog.UpdateListener() {
            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onUpdateClick() {
                requestStoragePermission();
            }
        });
        noticeDialog.setDialogCancelable(false);
        // Skips showing a fragment dialog on an activity that is already closing.
        if (!isFinishing()) {
            noticeDialog.showDialog(getSupportFragmentManager(), "update");
        }
    }

    /**
     * Returns silently when the file is missing. Otherwise it closes the progress dialog before
     * handing the APK to the system installer.
     */
    private void installApk(String filePath) {
        LogUtils.debug(TAG, "installAPK  filePath = " + filePath);
        File f = new File(filePath);
        if (!f.exists()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // From Android N a content URI from the FileProvider authority packageName +
            // ".fileProvider" is used with a read grant. From Android O the install permission is
            // checked first, and if missing the settings page opens and installation resumes
            // through onActivityResult. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 给目标应用一个临时授权
                Uri apkUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileProvider", f);
                //参数1 上下文, 参数2 Provider主机地址
                // 和配置文件中保持一致,参数3 共享的文件
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        openInstallPermissionSettings();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starts only when some activity can handle the intent, so no
            // ActivityNotFoundException is raised.
            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "installAPK  e = " + e);
            e.printStackTrace();
        }
    }
}
