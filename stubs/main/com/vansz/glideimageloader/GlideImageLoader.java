// Stand-in for com.vansz.glideimageloader.GlideImageLoader (Transferee's Glide loader,
// com.github.Hitomis.transferee:GlideImageLoader 1.6.1, served by no registry).
package com.vansz.glideimageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hitomi.tilibrary.loader.ImageLoader;

/** Shows viewer pictures through Glide. */
public class GlideImageLoader implements ImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void showImage(String imageUrl, ImageView imageView, Drawable placeholder) {
        Glide.with(imageView).load(imageUrl).placeholder(placeholder).into(imageView);
    }
}
