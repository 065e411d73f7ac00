/*
 * Sets up the app process. attachBaseContext installs multidex and stores the static app
 * reference. onCreate then runs the full setup only in the process named com.zenvora.yxapp, after
 * giving any other process its own WebView data directory. The main-process setup runs in order:
 * AppContext, logging, network monitor, database, RxJava error handler, HTTP client. The
 * third-party SDKs start only when the protect-guide flag is already set; initThirdPartySdks is
 * public so it can be invoked separately. That method relies on both app and AppContext being
 * ready and fills the shared CommonParams.params map that KSDevice receives.
 */
package com.zenvora.yxapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenvora.utils.KSCore;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.h5.ChannelUtil;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.widget.lifecycle.ActivityTracker;

import com.lahm.library.EasyProtectorLib;

import java.util.List;

import kascend.core.KSDevice;

public class HepiApplication extends Application {

    private static HepiApplication app;

    /**
     * 返回当前进程名
     */
    private String getCurrentProcessName() {

        // Finds the name of this process by matching its pid against the running app processes. It
        // returns null when the list is null or no entry matches, and onCreate treats that as a
        // non-main process.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Reads the static app field, so it needs attachBaseContext to have run first. Release and
     * non-release builds report under different app ids and version labels, and reports are
     * delayed by 5000 ms.
     */
    private static void initCrashReport() {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setAppChannel(ChannelUtil.getChannel(app));
        strategy.setAppReportDelay(5000);
        if (AppContext.isRelease()) {
            strategy.setAppVersion("0.7.9");
            CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID_1", false, strategy);
        } else {
            strategy.setAppVersion("0.7.9_4028761");
            CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID_2", false, strategy);
        }
    }

    /**
     * CommonParams.init runs first because later steps put _UMID and fs into CommonParams.params.
     * KSDevice.setDevice gets that same map, so _UMID is already in it, while fs arrives later
     * from the emulator callback.
     */
    public static void initThirdPartySdks() {

        // 初始化 参数
        CommonParams.init();
        // 初始化 UM
        Context ctx = AppContext.getInstance().getContext();
        UMConfigure.init(ctx, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(ctx), UMConfigure.DEVICE_TYPE_PHONE, null);
        //使用SDK自动页面时长统计功能
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //关闭日志
        UMConfigure.setLogEnabled(false);

        // 记录友盟 UMID
        String[] timestamps = UMConfigure.getTestDeviceInfo(ctx);
        // Only the first element of the returned array is used, and it is stored as _UMID only
        // when it is non-empty, so otherwise the key is simply absent.
        if (!TextUtils.isEmpty(timestamps[0])) {
            CommonParams.params.put("_UMID", timestamps[0]);
        }

        KSDevice.getInstance().init();

        //KSCore初始化
        KSCore.getInstance().init(app);

        // 设置设备参数
        KSDevice.getInstance().setDevice(AppContext.getInstance().getApplication(), CommonParams.params);


        // 检测模拟器
        io.reactivex.Single.just(EasyProtectorLib.checkIsRunningInEmulator(app,
                deviceInfo -> cn.log.Logger.d("device info=" + deviceInfo)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isEmulator -> {
                    // The emulator check runs on the calling thread, because its result is
                    // evaluated when Single.just is built; only delivery moves to the main thread.
                    // A true result becomes fs "1" and false becomes "0". Errors are swallowed,
                    // which leaves fs unset.
                    String fsId = isEmulator ? "1": "0";
                    CommonParams.params.put("fs", fsId);
                    CrashReport.putUserData(app, "emulator", isEmulator.toString());
                }, e -> {
                });

        // When this method runs on the main thread, the emulator callback is posted behind it, so
        // CrashReport is initialised before putUserData is called.
        initCrashReport();

        // 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(app);

        // 极光一键登录
        JVerificationInterface.init(app);
        JVerificationInterface.setDebugMode(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before classes from secondary dex files are needed. app
        // is set here so static helpers can use it before onCreate.
        androidx.multidex.MultiDex.install(this);
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getCurrentProcessName();

        // From Android P a WebView data directory cannot be shared between processes, so each
        // non-main process uses its own name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!"com.zenvora.yxapp".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Every process of the app runs onCreate, but only the main process continues past this
        // point.
        if (!"com.zenvora.yxapp".equals(processName)) {
            return;
        }
        // AppContext comes first because later steps, including initThirdPartySdks, take their
        // context from it.
        AppContext.init(this);

        // Log debugging
        cn.log.Logger.setLevel(!AppContext.isRelease() ? Log.DEBUG : Log.ERROR);
        LogUtils.getInstance().init();

        NetworkMonitor.getInstance().start();

        preInit();

        // 初始化数据库
        DBManager.getInstance().initDB(null);

        // RxJava 全局异常处理，避免直接 crash
        initRxJavaErrorHandler();

        HttpManager.getInstance();

        // When the guide has not been shown yet, this launch skips every third-party SDK and the
        // native core init.
        if (PrefsManager.getInstance().isProtectGuideShown()) {
            initThirdPartySdks();
        }

        LogUtils.getInstance().init();

        ActivityTracker.init();
        afterInit();
    }

    private void preInit() {

    }

    private void afterInit() {

    }

    private void initRxJavaErrorHandler() {
        // Sends RxJava errors that have no subscriber handler to the log under tag Youxi instead
        // of the default handler, which would crash the process.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("Youxi", "initRxJavaPlugins", throwable);
            }
        });
    }
}
