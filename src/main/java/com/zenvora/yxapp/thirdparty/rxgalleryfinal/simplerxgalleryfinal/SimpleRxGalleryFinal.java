/*
 * Runs one camera capture at a time through a single shared instance that remembers the listener
 * and the uri of the pending photo. init stores the listener, openCamera takes the activity from
 * it, creates a timestamped file and starts the capture, and the screen's result callback must
 * then reach onActivityResult, which matches the request code and reports to that same listener.
 * unScanFile clears both fields, after which any result is ignored.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.utils.StorageUtils;

import java.io.File;

/**
 * Takes one photo with the device camera. The camera writes the photo to the app's cache through
 * the file provider; the photo is added to the media store and handed back through
 * RxGalleryFinalCropListener (uncropped: onImageBack, then onCropSuccess with the same uri).
 */
public class SimpleRxGalleryFinal {
    /**
     * Request code that onActivityResult matches; results under any other code are left for other
     * handlers.
     */
    private static final int TYPE_CAMERA = 0x07db;
    private static final SimpleRxGalleryFinal INSTANCE = new SimpleRxGalleryFinal();

    private RxGalleryFinalCropListener listener;
    private Uri imageUri;

    public interface RxGalleryFinalCropListener {
        Activity getSimpleActivity();

        void onCropSuccess(Uri uri);

        void onCropCancel();

        void onCropError(String errorMessage);

        void onImageBack(Uri uri);
    }

    public static SimpleRxGalleryFinal get() {
        return INSTANCE;
    }

    /**
     * Returns the instance so that openCamera can be chained on it; the activity used later comes
     * from the listener.
     */
    public SimpleRxGalleryFinal init(RxGalleryFinalCropListener listener, Activity activity) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing without a listener or its activity; each call replaces imageUri, so only the
     * newest request's photo is reported.
     */
    public void openCamera(boolean isHeader) {
        if (listener == null || listener.getSimpleActivity() == null) {
            return;
        }
        Activity activity = listener.getSimpleActivity();
        File dir = new File(StorageUtils.getCacheDirectory(activity), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onCropError("no camera");
            return;
        }
        activity.startActivityForResult(intent, TYPE_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TYPE_CAMERA || listener == null) {
            return;
        }
        // A cancelled capture, or a result with no photo requested, ends in onCropCancel instead
        // of a success.
        if (resultCode != Activity.RESULT_OK || imageUri == null) {
            listener.onCropCancel();
            return;
        }
        Activity activity = listener.getSimpleActivity();
        if (activity != null) {
            MediaScannerConnection.scanFile(activity, new String[]{imageUri.getPath()}, null, null);
        }
        listener.onImageBack(imageUri);
        listener.onCropSuccess(imageUri);
    }

    /** Forgets the last camera request and its listener. */
    public void unScanFile() {
        listener = null;
        imageUri = null;
    }
}
