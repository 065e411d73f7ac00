/*
 * Reports the soft keyboard being shown or hidden by checking the height of the window's visible
 * display frame on every global layout of the decor view. The constructor registers the layout
 * listener, attach then adds the callback, and detach unregisters both. Each global layout
 * compares the new height with lastHeight. A drop of more than 200 px counts as shown and a rise
 * of more than 200 px counts as hidden, and each reports the difference.
 */
package com.zenvora.yxapp.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private View decorView;
    int lastHeight;

    private KeyboardListener listener;

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardHeightWatcher(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int currentHeight = rect.height();

        // The first layout only records a baseline; a height of 0 seen later also resets the
        // baseline this way.
        if (lastHeight == 0) { // initialize
            lastHeight = currentHeight;
            return;
        }

        if (lastHeight == currentHeight) return; // ignore
        // Example: 1800 to 1000 reports shown with 800, and 1000 back to 1800 reports hidden with
        // 800. Changes of 200 or less only move the baseline.
        if (lastHeight - currentHeight > 200) { // keyboard is showed
            if ((listener != null)) {
                listener.onKeyboardShown(lastHeight - currentHeight);
            }
            lastHeight = currentHeight;
        } else if (currentHeight - lastHeight > 200) {
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - lastHeight);
            }
            lastHeight = currentHeight;
        } else {
            lastHeight = currentHeight;
        }
    }

    /**
     * Clears the listener and unregisters from the view tree; a second call finds decorView null
     * and does nothing more.
     */
    public void detach() {
        this.listener = null;
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
    }


    /**
     * Use this factory to supply a listener, because setListener is private.
     */
    public static KeyboardHeightWatcher attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
        return watcher;
    }
}
