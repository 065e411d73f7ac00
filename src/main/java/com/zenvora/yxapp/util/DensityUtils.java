/*
 * Provides screen-size queries, dp-to-pixel conversion, slide animations for activity and fragment
 * transitions, and an IMEI step gated on the READ_PHONE_STATE permission. Sizes are cached in
 * static fields on first use: the real display size, which includes system bars, and the
 * application DisplayMetrics shared by getDisplayWidth, getDisplayHeight and dpToPx.
 * StatusBarUtils compares the two heights to detect a navigation bar. Several public methods are
 * plain aliases of another method here, and the IMEI step records its outcome in PrefsManager and
 * CommonParams.deviceInfoMap.
 */
package com.zenvora.yxapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import common.app.debug.log.DebugLogger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;

public class DensityUtils {

    /**
     * -1 marks a value not yet read. initRealSize fills both fields together, so either getter
     * triggers a single read for both.
     */
    private static int realWidth = -1;
    private static int realHeight = -1;

    public static int getRealHeight(Context context) {
        if (realHeight == -1) {
            initRealSize(context);
        }
        return realHeight;
    }

    public static int getRealWidth(Context context) {
        if (realWidth == -1) {
            initRealSize(context);
        }
        return realWidth;
    }

    /**
     * getRealSize reports the full physical display including status and navigation bars, unlike
     * DisplayMetrics, which can leave out the area taken by system decorations.
     */
    private static void initRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point realSize = new Point();
        wm.getDefaultDisplay().getRealSize(realSize);
        realWidth = realSize.x;
        realHeight = realSize.y;
    }

    private static DisplayMetrics displayMetrics;

    /**
     * 获取屏幕显示高度
     *
     * @return int
     */
    public static int getDisplayHeight() {
        if (displayMetrics == null) {
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics.heightPixels;
    }

    public static int getDisplayWidth() {
        if (displayMetrics == null) {
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }


    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return getDisplayWidth();
    }

    /**
     * Unlike getScreenWidth(), this reads the given context's metrics on every call instead of the
     * cached ones.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * This and the next three methods only forward to setActivityAnimation.
     */
    public static void setActivityAnim(Context context, boolean commit) {
        setActivityAnimation(context, commit);
    }

    public static void applyTransition(Context context, boolean commit) {
        setActivityAnimation(context, commit);
    }

    public static void applyPageTransition(Context context, boolean commit) {
        setActivityAnimation(context, commit);
    }

    public static void update(Context context, boolean commit) {
        setActivityAnimation(context, commit);
    }

    public static void setFragmentAnim(FragmentTransaction fragmentTransaction, boolean commit) {
        setFragmentAnimation(fragmentTransaction, commit);
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates: at density
     * 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dpToPx(float dp) {
        if (displayMetrics == null) {
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }


    /**
     * 跳转
     *
     * @param commit true：跳转false：返回
     */
    public static void setActivityAnimation(Context context, boolean commit) {
        // Must be called right after startActivity or finish for overridePendingTransition to
        // apply; non-Activity contexts are ignored. Forward slides the new screen in from the
        // right and the old one out to the left, and backward mirrors it.
        if (context instanceof Activity) {
            if (commit) {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        }
    }

    /**
     * 跳转
     *
     * @param commit true：跳转false：返回
     */
    public static void overrideActivityAnimVertical(Context context, boolean commit) {
        // Vertical counterpart: forward slides in from the bottom and out through the top, and
        // backward does the reverse.
        if (context instanceof Activity) {
            if (commit) {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_bottom, R.anim.push_out_top);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_top, R.anim.push_out_bottom);
            }
        }

    }


    /**
     * 跳转
     *
     * @param commit true：跳转false：返回
     */
    public static void setFragmentAnimation(FragmentTransaction fragmentTransaction, boolean commit) {
        // Only stores enter and exit animations on the transaction; they apply to operations added
        // after this call.
        if (commit) {
            fragmentTransaction.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right);
        }

    }


    /**
     * 跳转
     *
     * @param commit true：跳转false：返回
     */
    public static void setPreviewAnimation(FragmentTransaction fragmentTransaction, boolean commit) {
        if (commit) {
            fragmentTransaction.setCustomAnimations(R.anim.pull_in_bottom, R.anim.push_out_top);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.pull_in_top, R.anim.push_out_bottom);
        }
    }

    /**
     * 获取IMEI，Android 10 以下会请求READ_PHONE_STATE权限，保存到本地并添加到请求参数中，回调通知是否请求完成
     *
     * @param activity activity
     * @param callback imei获取回调
     */
    public static void runWithPermission(Activity activity, ImeiCallback callback) {
        // API 29 and above skip the IMEI entirely and report completion at once.
        if (Build.VERSION.SDK_INT > 28) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            // The cached value has three states. A non-empty IMEI is reused. An empty string
            // records an earlier denial or failure and is not asked again. Null means never asked,
            // which triggers the permission request.
            String imei = PrefsManager.getInstance().getRequestImei();
            if (!TextUtils.isEmpty(imei)) {
                CommonParams.deviceInfoMap.put("imei", imei);
                DebugLogger.log("imei", "从缓存获取imei=" + imei);
                if (callback != null) {
                    callback.onComplete();
                }
            } else {
                if (imei == null) {
                    new RxPermissions(activity).request("android.permission.READ_PHONE_STATE")
                            .subscribe(granted -> {
                                if (granted) {

                                    // On grant the IMEI is read and cached. An empty read is
                                    // stored as an empty string so the prompt is not repeated.
                                    String deviceImei = IntentUtils.getDeviceImei();
                                    if (!TextUtils.isEmpty(deviceImei)) {
                                        PrefsManager.getInstance().setRequestImei(deviceImei);

                                        CommonParams.deviceInfoMap.put("imei", deviceImei);
                                    } else {
                                        PrefsManager.getInstance().setRequestImei("");
                                    }

                                } else {
                                    PrefsManager.getInstance().setRequestImei("");
                                }
                                // The callback runs whether or not permission was granted, after
                                // the imei is in the request params. It also runs on error, so
                                // callers always continue.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }, throwable -> {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            });
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    DebugLogger.log("imei", "用户拒绝授权或者获取imei失败");
                }
            }
        }
    }


    /**
     * Carries no IMEI or success flag; the outcome is only visible through PrefsManager and
     * CommonParams.deviceInfoMap.
     */
    public interface ImeiCallback {
        public void onComplete();
    }
}
