/*
 * Callbacks for multi-image picks; selectedImgMax also passes a maximum size.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base;

public interface IMultiImageCheckedListener {
    void selectedImg(Object object, boolean anim);
    void selectedImgMax(Object object, boolean anim, int maxSize);
}
