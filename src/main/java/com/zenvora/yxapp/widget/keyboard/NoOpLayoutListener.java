/*
 * Global layout listener whose callback does nothing on any layout pass.
 */
package com.zenvora.yxapp.widget.keyboard;

import android.view.ViewTreeObserver;

public class NoOpLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public void onGlobalLayout() {
    }
}
