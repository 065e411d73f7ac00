/*
 * Wraps the single bean chosen in radio mode.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;

/** The one picture picked (and possibly cropped) in single-choice mode. */
public class ImageRadioResultEvent {
    private final ImageCropBean result;

    public ImageRadioResultEvent(ImageCropBean result) {
        // From the picker, the bean's crop path is left unset.
        this.result = result;
    }

    public ImageCropBean getResult() {
        return result;
    }
}
