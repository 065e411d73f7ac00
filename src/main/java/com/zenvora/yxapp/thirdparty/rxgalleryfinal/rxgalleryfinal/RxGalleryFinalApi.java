/*
 * Splits a single-picture pick into two calls: the first builds and holds a configured
 * RxGalleryFinal, the second attaches the file listener and opens it. Each instance holds at most
 * one pending gallery.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal;

import android.app.Activity;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

/** Shortcuts over RxGalleryFinal for the usual single-picture pick. */
public class RxGalleryFinalApi {
    private final Activity activity;
    /**
     * Set by openGalleryRadioImgDefault and cleared once opened; a second prepare before opening
     * replaces the first.
     */
    private RxGalleryFinal pending;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    /**
     * Picks one picture (GIFs included). The camera entry and the crop size are the caller's
     * wishes; this picker shows no camera entry and hands out the picture uncropped.
     */
    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> rxBusResultDisposable,
                                                        boolean openCamera, boolean hideCamera, int maxWidth, int maxHeight) {
        // Image mode with GIFs, single choice, posting ImageRadioResultEvent to the given
        // subscriber.
        RxGalleryFinal gallery = RxGalleryFinal.with(activity).image().gif().radio().subscribe(rxBusResultDisposable);
        if (hideCamera) {
            gallery.hideCamera();
        }
        // Nothing is shown yet; the dialog opens only in onCropImageResult.
        pending = gallery;
        return this;
    }

    /** Opens the gallery prepared above; listener gets the picked file. */
    public void onCropImageResult(IRadioImageCheckedListener listener) {
        // Without a prior prepare, or on a second call, this does nothing.
        if (pending != null) {
            pending.cropListener(listener).openGallery();
            pending = null;
        }
    }
}
