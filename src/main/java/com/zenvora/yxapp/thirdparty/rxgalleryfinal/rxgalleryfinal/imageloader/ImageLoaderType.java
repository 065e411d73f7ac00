/*
 * Four choices; RxGalleryFinal starts with GLIDE.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.imageloader;

/** Which image library the picker draws its thumbnails with. */
public enum ImageLoaderType {
    UNIVERSAL, PICASSO, GLIDE, FRESCO
}
