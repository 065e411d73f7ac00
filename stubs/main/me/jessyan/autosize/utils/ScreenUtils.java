// Stand-in for AndroidAutoSize (me.jessyan.autosize.utils.ScreenUtils), which no registry serves
// (jcenter/JitPack only): the status bar height the framework declares, as the library reads it.
package me.jessyan.autosize.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }
}
