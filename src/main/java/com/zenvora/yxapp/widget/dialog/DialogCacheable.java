/*
 * For Dialog subclasses: DialogManager.remove casts queued Dialogs to this type to read key.
 */
package com.zenvora.yxapp.widget.dialog;

import android.app.Activity;

/**
 * A queued dialog that DialogManager knows by key and can rebuild on another activity.
 */
public interface DialogCacheable {
    /** A new dialog for sessionId on activity, or null when there is nothing left to show. */
    DialogCacheable restore(String sessionId, Activity activity);

    /**
     * A null key never matches in remove.
     */
    String key();
}
