// Stand-in for com.hitomi.tilibrary.style.IProgressIndicator of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.style;

import android.widget.FrameLayout;

/** Loading indicator per page: attached to the page, started, updated, finished. */
public interface IProgressIndicator {
    void attach(int position, FrameLayout parent);

    void onStart(int position);

    void onProgress(int position, int progress);

    void onFinish(int position);
}
