// Stand-in for com.hitomi.tilibrary.loader.ImageLoader of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Loads one picture (url or local path) into a viewer page. */
public interface ImageLoader {
    void showImage(String imageUrl, ImageView imageView, Drawable placeholder);
}
