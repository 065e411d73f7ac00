// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which no registry serves. Sharing
// goes through the QQ app: when it is not installed (as under Robolectric) the listener gets the
// SDK's error; otherwise the share request is handed to QQ by its mqqapi:// link, whose answer
// would come back through onActivityResult, which the app does not forward.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "QQ is not installed"));
            }
            return;
        }
        Uri.Builder uri = Uri.parse("mqqapi://share/to_fri").buildUpon()
                .appendQueryParameter("src_type", "app")
                .appendQueryParameter("version", "1")
                .appendQueryParameter("share_id", appId)
                .appendQueryParameter("req_type", String.valueOf(params.getInt("req_type", 1)));
        // Only these five keys go into the link; other share parameters the SDK accepts, such as
        // imageLocalUrl, are dropped here.
        for (String key : new String[]{"title", "summary", "targetUrl", "imageUrl", "appName"}) {
            String value = params.getString(key);
            if (value != null) {
                uri.appendQueryParameter(key, Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(QQ_PACKAGE));
    }
}
