package com.zenvora.yxapp.app.net;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.HepiApplication;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.PrefsManager;

/**
 * The app as a device with the "local" server setting saved would start it: the setting (server
 * type "local" at the JVM's stand-in API server) is in place before HepiApplication builds
 * HttpManager, which fixes its hosts once per process.
 */
public class LocalApiApplication extends HepiApplication {
    @Override
    public void onCreate() {
        AppContext.init(this);
        PrefsManager.getInstance().setServerType("local");
        PrefsManager.getInstance().setLocalServer(ApiServer.shared().hostPort());
        super.onCreate();
    }
}
