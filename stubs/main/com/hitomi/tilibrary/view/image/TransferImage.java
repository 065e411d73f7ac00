// Stand-in for com.hitomi.tilibrary.view.image.TransferImage of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.view.image;

import android.content.Context;
import android.widget.ImageView;

/** One picture page of the viewer, shown fitted to the screen. */
public class TransferImage extends ImageView {
    public TransferImage(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
