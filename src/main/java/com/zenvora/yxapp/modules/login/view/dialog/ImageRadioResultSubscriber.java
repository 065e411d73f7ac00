/*
 * Subscriber passed to the album picker for the single-image result event; it ignores both the
 * dialog argument and the event, so CropCheckedListener carries the picked image.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

class ImageRadioResultSubscriber extends RxBusResultDisposable<ImageRadioResultEvent> {
    ImageRadioResultSubscriber(ChoosePhotoDialog dialog) {
    }

    @Override
    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
    }
}
