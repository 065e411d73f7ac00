/*
 * Styles the status bar and measures the navigation bar. Dark status icons are tried through
 * setMiuiDarkStatusIcon, then setMeizuDarkStatusIcon, then the API 23 light-status-bar flag, and
 * setStatusBarColorByMode picks the bar colour from whichever succeeded. Navigation bar checks
 * combine system resources, the qemu.hw.mainkeys property read through BuildPropReader, real
 * versus display size from DensityUtils, and brand-specific settings. The bar height is cached
 * after the first lookup. Many public methods only forward to another one here.
 */
package com.zenvora.yxapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.zenvora.yxapp.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * describe: 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * -1 until first read by getNavBarHeightForContext; after that the same value is returned for
     * every context.
     */
    private static int navBarHeightCache = -1;

    /**
     * 设置深色状态栏字体图标，返回所用方式（1 小米，2 魅族，3 系统 API，0 不支持）
     */
    public static int setDarkStatusIcon(Activity activity) {
        // Attempts run in order and the first success wins, so once setMiuiDarkStatusIcon succeeds
        // the later paths are never tried.
        int result = 0;
        if (setMiuiDarkStatusIcon(activity.getWindow(), true)) {
            result = 1;
        } else if (setMeizuDarkStatusIcon(activity.getWindow(), true)) {
            MeizuStatusBarHelper.setDarkMode(activity, true);
            result = 2;
        } else if (Build.VERSION.SDK_INT >= 23) {//api 23
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        }
        if (result > 0) {
            // Runs only when the icons were changed. Direct ViewGroup children of the content view
            // get fitsSystemWindows and clipToPadding, so their content is padded away from the
            // system bars instead of drawn under them.
            adjustChildrenForSystemWindows(activity);
        }
        return result;
    }

    /**
     * This and the next five methods all forward to setStatusBarColorByMode.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    public static void applyStyle(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    public static void apply(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    public static void setup(Activity activity) {
        setStatusBarColorByMode(activity);
    }

    /**
     * Drops the mode returned by setDarkStatusIcon and sets no background colour.
     */
    public static void setLightStatusBar(Activity activity) {
        setDarkStatusIcon(activity);
    }

    /**
     * This and the next two methods forward to makeStatusBarTransparent.
     */
    public static void setTransparent(Activity activity) {
        makeStatusBarTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        makeStatusBarTransparent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        makeStatusBarTransparent(activity);
    }

    /**
     * 设置状态栏透明
     */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        int sysUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decorView = window.getDecorView();
        // Replaces all system UI flags rather than adding to them, which also clears any
        // light-status-bar flag set earlier. The layout flags let content draw under the status
        // bar.
        decorView.setSystemUiVisibility(sysUiFlag);
        // setStatusBarColor only takes effect while the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Both this view-based check and the resource and settings checks inside
     * getNavBarHeightForContext must report a bar; otherwise the result is 0.
     */
    public static int getNavBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        return getNavBarHeightForContext(activity);
    }

    //判断是否存在NavigationBar
    private static int getNavBarVisibility(Activity context) {
        Window win = context.getWindow();
        View v = win.findViewById(android.R.id.navigationBarBackground);
        if (v == null) {
            return -1;
        } else {
            // Returns 1 for a visible bar, 0 for a gone or invisible one, and -1 when the window
            // has no navigation bar background view.
            return v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE ? 0 : 1;
        }
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= 28) {//api 28
            return getNavBarVisibility(activity) == 1;
        } else {
            WindowManager windowManager = activity.getWindowManager();
            Display d = windowManager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            // getSize excludes the navigation bar area while getRealSize does not, so a gap on
            // either axis counts as a bar; checking x covers a bar placed at the side in
            // landscape.
            hasNavigationBar = realDisplaySize.y != displaySize.y || realDisplaySize.x != displaySize.x;
        }

        return hasNavigationBar;
    }

    private static void adjustChildrenForSystemWindows(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View child;
        for (int i = 0, count = contentView.getChildCount(); i < count; i++) {
            child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    /**
     * 根据模式设置背景色
     * 透明度最好使用0
     */
    public static int setStatusBarColorByMode(Activity activity) {
        // setDarkStatusIcon must run first because its mode decides the colour. The light
        // background is used only when dark icons are in place, and the dark colour otherwise
        // keeps the default light icons visible.
        int mode = setDarkStatusIcon(activity);
        if (mode > 0) {
            setStatusBarColor2(activity, ContextCompat.getColor(activity, R.color.status_color_light), 0);
        } else {
            setStatusBarColor2(activity, ContextCompat.getColor(activity, R.color.status_color_dark), 0);
        }
        return mode;
    }

    private static boolean isNavBarHiddenSetting(Context context) {
        boolean navBarHidden = false;
        try {
            // The key depends on the brand. A non-zero value means the bar is hidden, and a
            // missing key or a failed read counts as not hidden.
            navBarHidden = Settings.Global.getInt(context.getContentResolver(), getNavBarSettingKey(), 0) != 0;
        } catch (Exception e) {
        }
        return navBarHidden;
    }

    public static boolean setMiuiDarkStatusIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Class.forName throws when this class is absent, so the catch below makes the
                // method return false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                //小米设备同时设置系统浅色状态栏标志
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        // When the manufacturer matches, this also replaces all other system UI
                        // flags with the light-status-bar flag, on top of the extra flag above.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 设置的颜色
     * @param alpha 设置的透明度
     */
    public static boolean setStatusBarColor2(Activity activity, int color, int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A translucent status flag would override the colour set next, so it is cleared. The
        // method always returns true.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏颜色
        activity.getWindow().setStatusBarColor(blendColor(color, alpha));
        return true;
    }

    public static boolean setMeizuDarkStatusIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // When either field is absent, getDeclaredField throws and the method returns
                // false without touching the window.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 获取底部导航栏高度
     *
     * @param context context
     * @return int
     */
    public static int getNavBarHeightForContext(Context context) {
        // The height is non-zero only when hasNavBar finds a bar and the brand setting does not
        // report it hidden. The setting is re-read on every call, while the height is read from
        // the android navigation_bar_height dimension only once.
        if (hasNavBar(context) && !isNavBarHiddenSetting(context)) {
            if (navBarHeightCache == -1) {
                navBarHeightCache = getDimensionByName(context, "navigation_bar_height");
            }
            return navBarHeightCache;
        } else {
            return 0;
        }
    }

    private static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            // A missing method or any invocation error falls through to the device-name check,
            // where only "mx2" reports a smart bar.
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }
        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
    }

    private static String getNavBarSettingKey() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            // Brand names select the global setting key that records a hidden navigation bar; an
            // empty or unlisted brand falls back to navigationbar_is_min.
            if (brand.equalsIgnoreCase("HUAWEI") || "HONOR".equals(brand)) {
                return "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                return "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO")) {
                return "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("OPPO")) {
                return "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("samsung")) {
                return "navigationbar_hide_bar_enabled";
            }
        }
        return "navigationbar_is_min";
    }

    private static boolean hasNavBar(Context context) {
        boolean hasNavigationBar = false;
        boolean hasRealNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                // 检查是否存在虚拟按键 true为存在 false为不存在
                hasNavigationBar = res.getBoolean(resourceId);
                // A device reporting a smart bar counts as having no navigation bar, even when the
                // resource says it has one.
                if (hasNavigationBar && hasSmartBar()) {
                    return false;
                }
                // 判断虚拟键的显示与隐藏
                if (Build.VERSION.SDK_INT >= 19) {
                    // The property overrides the resource: "1" forces no bar and "0" forces one.
                    // Any other value, including an unset property, keeps a true resource answer
                    // and otherwise compares real and display heights.
                    String sNavBarOverride = BuildPropReader.getSystemProperty("qemu.hw.mainkeys");
                    if (!"1".equals(sNavBarOverride)) {
                        if ("0".equals(sNavBarOverride)) { // 显示虚拟键
                            hasNavigationBar = true;
                        } else if (!hasNavigationBar) {
                            // 比较屏幕真实高度与显示高度
                            if (DensityUtils.getRealHeight(context) != DensityUtils.getDisplayHeight()) {
                                hasNavigationBar = true;
                            } else {
                                hasNavigationBar = false;
                            }
                        }
                    } else { // 没有虚拟键
                        hasNavigationBar = false;
                    }
                }
            } else { // 未读取到虚拟底栏资源，按照有无MENUKEY判断
                // Without the resource, a device lacking a permanent menu key is assumed to have a
                // software bar.
                hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }
        return hasNavigationBar;
    }

    private static int getDimensionByName(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "dimen", "android");
        // Returns 0 when the android dimension is not found, so a missing resource reads as no bar
        // height.
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * 计算颜色值
     *
     * @param color color
     * @return color
     */
    private static int blendColor(int color, int alpha) {
        // Scales each channel by 1 - alpha / 255 and rounds, always giving an opaque colour and
        // dropping the input's alpha byte. For example, channel 128 with alpha 128 gives about
        // 63.75, plus 0.5, so 64.
        float a = 1f - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
