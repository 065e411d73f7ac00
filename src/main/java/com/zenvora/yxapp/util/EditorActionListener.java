/*
 * Lets a subclass handle editor actions through onAction without deciding what to return.
 */
package com.zenvora.yxapp.util;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action of the one-line message inputs: hands the action to onAction and consumes it,
 * so the keyboard's send key does not also insert or move focus.
 */
public abstract class EditorActionListener implements TextView.OnEditorActionListener {

    public EditorActionListener() {
    }

    public abstract void onAction(TextView v, int actionId, KeyEvent event);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        onAction(v, actionId, event);
        // Returns true for every actionId, not only send, so the TextView never runs its default
        // handling for any action.
        return true;
    }
}
