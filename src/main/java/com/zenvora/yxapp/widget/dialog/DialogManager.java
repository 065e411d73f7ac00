/*
 * Keeps a FIFO queue plus the one dialog being shown, current. addDialog only queues. showNext
 * shows the head and installs a dismiss listener that chains to the next dialog. remove and
 * destroyCurrent clear current before dismissing, so that listener does not advance; they decide
 * for themselves whether to show more.
 */
package com.zenvora.yxapp.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Shows app-wide dialogs one at a time: queued dialogs are shown in order, the next when the
 * current one is dismissed. Dialogs that are DialogCacheable can be removed by key.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Not synchronized, so every call must come from the thread that receives the dialogs' dismiss
     * callbacks.
     */
    private final LinkedList<Dialog> queue = new LinkedList<>();
    private Dialog current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void addDialog(Dialog dialog) {
        if (dialog != null) {
            queue.add(dialog);
        }
    }

    public void enqueue(Dialog dialog) {
        addDialog(dialog);
    }

    /** Shows the next queued dialog unless one is showing. */
    public void showNext() {
        if (current != null && current.isShowing()) {
            return;
        }
        // A stale current that is no longer showing is forgotten.
        current = null;
        while (!queue.isEmpty()) {
            final Dialog next = queue.poll();
            try {
                // Replaces any dismiss listener set on the dialog before. The identity check
                // ignores dismissals of a dialog that is no longer current. With queue [A, B], A
                // is shown; dismissing A clears current and shows B.
                next.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (current == next) {
                            current = null;
                            showNext();
                        }
                    }
                });
                current = next;
                next.show();
                return;
            } catch (RuntimeException e) {
                // its window is gone (activity finished): try the next one
                current = null;
            }
        }
    }

    /** Drops the dialogs whose key is key, dismissing it if it is showing. */
    public void remove(String key) {
        Iterator<Dialog> it = queue.iterator();
        while (it.hasNext()) {
            Dialog d = it.next();
            if (d instanceof DialogCacheable && key != null && key.equals(((DialogCacheable) d).key())) {
                it.remove();
            }
        }
        if (current instanceof DialogCacheable && key != null && key.equals(((DialogCacheable) current).key())) {
            Dialog d = current;
            current = null;
            if (d.isShowing()) {
                d.dismiss();
            }
            // The listener will not advance here, because current was cleared first, so this call
            // moves the queue on.
            showNext();
        }
    }

    /** Dismisses the dialog showing now; the queue is kept. */
    public void destroyCurrent() {
        Dialog d = current;
        // Cleared before dismiss, so the listener does not show the next queued dialog; showNext
        // must be called to resume.
        current = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
}
