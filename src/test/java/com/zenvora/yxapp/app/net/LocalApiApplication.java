package com.zenvora.yxapp.app.net;

import android.app.Application;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.PrefsManager;

/**
 * The app's start as a device with the "local" server setting saved would run it: the setting
 * (server type "local" at the JVM's stand-in API server) is in place before HttpManager is built,
 * which fixes its hosts once per process. Does HepiApplication's part for the HTTP layer
 * (AppContext, then HttpManager); it should extend HepiApplication once that is in the build.
 */
public class LocalApiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        PrefsManager.getInstance().setServerType("local");
        PrefsManager.getInstance().setLocalServer(ApiServer.shared().hostPort());
        HttpManager.getInstance();
    }
}
