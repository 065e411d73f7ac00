/*
 * Static helpers that each build one Glide request for an ImageView: plain or centre-cropped,
 * round with placeholders, rounded corners, blurred or ringed, plus a gallery save. Every loader
 * returns silently when context or view is null. Several public names are thin aliases that
 * forward to the same loader, so a change to loadRounded or loadWithPlaceholderId affects all of
 * them. The two nested BitmapTransformation classes draw the blur and the rings. Their cache keys
 * carry their parameters, so results drawn differently are cached apart.
 */
package com.zenvora.yxapp.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.LogUtils;

import java.io.File;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Image loading over Glide. Radii and border widths given as plain numbers (radius) are dp; border
 * widths computed by callers are px.
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";

    private static int dp(int dp) {
        // Uses the system display density rather than a context's; e.g. 8 dp at density 3 rounds
        // to 24 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static boolean invalid(Context context, ImageView view) {
        return context == null || view == null;
    }

    /** Any model Glide takes (url, file path, resource id, Uri). */
    public static void loadAny(Context context, Object model, ImageView view) {
        if (invalid(context, view)) return;
        // With no transform given, Glide fits the image according to the view's own scale type.
        Glide.with(context).load(model).into(view);
    }

    public static void loadImage(Context context, Object model, ImageView view) {
        if (invalid(context, view)) return;
        // Centre crop fills the view and cuts off the overflow, whatever the view's scale type.
        Glide.with(context).load(model).centerCrop().into(view);
    }

    public static void load(Context context, Object model, ImageView view) {
        loadImage(context, model, view);
    }

    public static void load(Context context, Object model, ImageView view, int radiusDp) {
        loadRounded(context, model, view, radiusDp);
    }

    /** Circle with a ring of borderWidth px in borderColor. */
    public static void load(Context context, Object model, ImageView view, int borderWidth, int borderColor) {
        loadCircleBorder(context, model, view, borderWidth, borderColor);
    }

    public static void loadLocalImage(Context context, String path, ImageView view) {
        if (invalid(context, view)) return;
        // Wrapped in a File so Glide reads the path from disk; a null path is passed on as a null
        // model.
        Glide.with(context).load(path == null ? null : new File(path)).centerCrop().into(view);
    }

    public static void loadNoAnimate(Context context, Object model, ImageView view) {
        if (invalid(context, view)) return;
        // dontAnimate drops the crossfade, so the view switches to the new image at once.
        Glide.with(context).load(model).dontAnimate().centerCrop().into(view);
    }

    /** A round avatar with the default avatar while loading and on failure. */
    public static void loadAvatar(Context context, Object model, ImageView view) {
        loadWithDefaultIcon(context, model, view, R.drawable.def_avatar);
    }

    /** A round image with resId while loading and on failure. */
    public static void loadWithDefaultIcon(Context context, Object model, ImageView view, int resId) {
        if (invalid(context, view)) return;
        // The placeholder shows while loading, the error image when loading fails and the fallback
        // when the model is null, and all three are resId.
        Glide.with(context).load(model)
                .apply(new RequestOptions().circleCrop().placeholder(resId).error(resId).fallback(resId))
                .into(view);
    }

    public static void loadWithPlaceholderId(Context context, Object model, ImageView view, int resId) {
        if (invalid(context, view)) return;
        Glide.with(context).load(model)
                .apply(new RequestOptions().centerCrop().placeholder(resId).error(resId).fallback(resId))
                .into(view);
    }

    public static void loadWithPlaceholder(Context context, Object model, ImageView view, int resId) {
        loadWithPlaceholderId(context, model, view, resId);
    }

    /** Centre-cropped with a resId placeholder, kept as the view's background look (no crossfade). */
    public static void loadBackground(Context context, Object model, ImageView view, int resId) {
        if (invalid(context, view)) return;
        Glide.with(context).load(model).dontAnimate()
                .apply(new RequestOptions().centerCrop().placeholder(resId).error(resId).fallback(resId))
                .into(view);
    }

    /** Centre-cropped with corners of radiusDp. */
    public static void loadRounded(Context context, Object model, ImageView view, int radiusDp) {
        if (invalid(context, view)) return;
        // RoundedCorners rejects a radius of 0, so the px radius is raised to at least 1; the crop
        // comes first so the corners are cut on the final shape.
        Glide.with(context).load(model)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, dp(radiusDp))))
                .into(view);
    }

    public static void loadWithRadius(Context context, Object model, ImageView view, int radiusDp) {
        loadRounded(context, model, view, radiusDp);
    }

    public static void loadRoundedImage(Context context, Object model, ImageView view, int radiusDp) {
        loadRounded(context, model, view, radiusDp);
    }

    public static void loadTransformed(Context context, Object model, ImageView view, int radiusDp) {
        loadRounded(context, model, view, radiusDp);
    }

    /** Rounded like loadRounded, with resId while loading and on failure. */
    public static void loadUrlRounded(Context context, Object model, int resId, ImageView view, int radiusDp) {
        if (invalid(context, view)) return;
        // Same transform as loadRounded; resId also stands in for a null model.
        Glide.with(context).load(model)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, dp(radiusDp))))
                .placeholder(resId).error(resId).fallback(resId)
                .into(view);
    }

    /** Rounded, sized width x height px, reporting to listener. */
    public static void loadWithListener(Context context, Object model, ImageView view, int radiusDp,
                                        int width, int height, RequestListener<Drawable> listener) {
        if (invalid(context, view)) return;
        // override fixes the decoded size in px in place of the view's measured size; listener is
        // called before the view is updated and can stop that update by returning true.
        Glide.with(context).load(model)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, dp(radiusDp))))
                .override(width, height)
                .listener(listener)
                .into(view);
    }

    /** A blurred, centre-cropped copy (for backgrounds). */
    public static void loadBlurred(Context context, Object model, ImageView view) {
        if (invalid(context, view)) return;
        // The crop comes first so the blur works on the view-sized bitmap; 8 is
        // BlurTransformation's shrink factor.
        Glide.with(context).load(model).transform(new CenterCrop(), new BlurTransformation(8)).into(view);
    }

    public static void loadCircleBorder(Context context, Object model, ImageView view, int borderWidth, int borderColor) {
        if (invalid(context, view)) return;
        // The outer ring is off (width 0, colour 0), so a single ring of borderWidth px is drawn.
        Glide.with(context).load(model)
                .transform(new CircleBorderTransformation(borderWidth, borderColor, 0, 0))
                .into(view);
    }

    public static void loadCircleBorderWithPlaceholder(Context context, Object model, ImageView view,
                                                       int borderWidth, int borderColor, int resId) {
        if (invalid(context, view)) return;
        Glide.with(context).load(model)
                .transform(new CircleBorderTransformation(borderWidth, borderColor, 0, 0))
                .placeholder(resId).error(resId).fallback(resId)
                .into(view);
    }

    /** Circle with an inner ring (innerWidth px, innerColor) inside an outer ring (outerWidth, outerColor). */
    public static void loadWithBorder(Context context, Object model, ImageView view,
                                      int innerWidth, int innerColor, int outerWidth, int outerColor) {
        if (invalid(context, view)) return;
        Glide.with(context).load(model)
                .transform(new CircleBorderTransformation(innerWidth, innerColor, outerWidth, outerColor))
                .into(view);
    }

    /**
     * Copies the image at path (a local file or a url Glide can fetch) into the gallery, off the
     * main thread.
     */
    public static void saveImageToGallery(final String path, final Context context) {
        // A null path or context does nothing, and no result is reported to the caller either way.
        if (path == null || context == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    // A path that is not an existing file is fetched through Glide, and get()
                    // blocks, which is why this runs on its own thread.
                    if (!file.exists()) {
                        file = Glide.with(context).asFile().load(path).submit().get();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Data that cannot be decoded ends the save quietly.
                    if (bitmap == null) return;
                    ContentValues values = new ContentValues();
                    // The entry is named from the current time and always saved as JPEG, whatever
                    // the source format.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) return;
                    OutputStream out = context.getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        // Re-encoded at quality 95 into the new MediaStore entry.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                    }
                } catch (Exception e) {
                    // Any failure, including the fetch, is only logged.
                    LogUtils.error(TAG, "saveImageToGallery", e);
                }
            }
        }).start();
    }

    /** Blur by shrinking by factor and scaling back with filtering. */
    static class BlurTransformation extends BitmapTransformation {
        /**
         * Divisor applied to both sides on the first shrink.
         */
        private final int factor;

        BlurTransformation(int factor) {
            this.factor = factor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // e.g. 800x600 with factor 8 shrinks to 100x75, then to 50x37, and is scaled back to
            // 800x600; filtering on each step smears the detail into a blur, and Math.max keeps
            // tiny bitmaps at least 1 px.
            int w = Math.max(1, toTransform.getWidth() / factor);
            int h = Math.max(1, toTransform.getHeight() / factor);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            Bitmap tiny = Bitmap.createScaledBitmap(small, Math.max(1, w / 2), Math.max(1, h / 2), true);
            // The result has the source's size, not outWidth x outHeight.
            return Bitmap.createScaledBitmap(tiny, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key includes factor, so blurs of different strength are cached apart.
            messageDigest.update(("blur" + factor).getBytes());
        }
    }

    /** Circle crop framed by up to two rings, the inner one first. */
    static class CircleBorderTransformation extends BitmapTransformation {
        private final int innerWidth, innerColor, outerWidth, outerColor;

        CircleBorderTransformation(int innerWidth, int innerColor, int outerWidth, int outerColor) {
            // Negative widths are treated as 0, which means no ring.
            this.innerWidth = Math.max(0, innerWidth);
            this.innerColor = innerColor;
            this.outerWidth = Math.max(0, outerWidth);
            this.outerColor = outerColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The crop is made first at the target size, and its smaller side then sets the size
            // of the square result.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            int size = Math.min(circle.getWidth(), circle.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            float c = size / 2f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // The rings are filled discs drawn largest first: the outer disc covers the full
            // radius, the inner disc stops outerWidth px short of it, and the picture covers the
            // centre.
            if (outerWidth > 0) {
                paint.setColor(outerColor);
                canvas.drawCircle(c, c, c, paint);
            }
            if (innerWidth > 0) {
                paint.setColor(innerColor);
                canvas.drawCircle(c, c, c - outerWidth, paint);
            }
            // e.g. size 100, inner 4, outer 2: outer disc of radius 50, inner disc of radius 48,
            // and the picture scaled to 88 px at offset 6, which leaves a 2 px outer ring and a 4
            // px inner ring.
            int inset = innerWidth + outerWidth;
            // Kept at least 1 px when the rings together are as wide as the circle.
            int inner = Math.max(1, size - 2 * inset);
            Bitmap scaled = Bitmap.createScaledBitmap(circle, inner, inner, true);
            canvas.drawBitmap(scaled, inset, inset, null);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // All four values enter the key, matching what equals compares.
            messageDigest.update(("ring" + innerWidth + "," + innerColor + "," + outerWidth + "," + outerColor).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CircleBorderTransformation)) return false;
            CircleBorderTransformation t = (CircleBorderTransformation) o;
            return t.innerWidth == innerWidth && t.innerColor == innerColor
                    && t.outerWidth == outerWidth && t.outerColor == outerColor;
        }

        @Override
        public int hashCode() {
            return ((innerWidth * 31 + innerColor) * 31 + outerWidth) * 31 + outerColor;
        }
    }
}
