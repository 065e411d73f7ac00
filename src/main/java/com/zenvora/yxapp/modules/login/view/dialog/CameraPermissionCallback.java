/*
 * Handles the result of the camera permission request that ChoosePhotoDialog makes once storage
 * permission is granted. When camera access is granted and the fragment still has an activity, it
 * opens the camera through RxGalleryFinalManage with a crop listener. That listener sends the
 * cropped or returned image Uri to the dialog's listener. A denial that still allows a rationale
 * only shows a toast, and any other denial opens the permission dialog.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.app.Activity;
import android.net.Uri;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.SimpleRxGalleryFinal;
import com.zenvora.yxapp.util.PermissionHelper;
import com.zenvora.yxapp.util.ToastUtils;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

/**
 * Subscribed to RxPermissions.requestEach for CAMERA. It reads the dialog's package-private
 * listener and context fields, so it has to stay in this package.
 */
class CameraPermissionCallback implements Consumer<Permission> {

    final ChoosePhotoDialog dialog;

    CameraPermissionCallback(ChoosePhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Permission p) throws Exception {
        // A grant alone is not enough: a detached fragment returns null from getActivity, and in
        // that case the branches below run instead of the camera.
        if (p.granted && dialog.getActivity() != null) {
            RxGalleryFinalManage.openCamera(dialog.getActivity(), true, new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {

                @Override
                public Activity getSimpleActivity() {
                    return dialog.getActivity();
                }

                @Override
                public void onCropCancel() {
                }

                @Override
                public void onCropError(String errorMsg) {
                    ToastUtils.showText(errorMsg);
                }

                @Override
                public void onCropSuccess(Uri cropedImage) {
                    // A null Uri and a missing listener both end in the same crop-failure toast.
                    if (null != cropedImage && dialog.listener != null) {
                        dialog.listener.onPicked(cropedImage);
                    } else {
                        ToastUtils.show(R.string.gallery_crop_fail);
                    }

                }

                @Override
                public void onImageBack(Uri imageBack) {
                    // A returned image goes to the same listener as a cropped one.
                    if (imageBack != null) {
                        dialog.listener.onPicked(imageBack);
                    } else {
                        ToastUtils.show(R.string.gallery_crop_fail);
                    }
                }
            });
        } else if (p.shouldShowRequestPermissionRationale) {
            ToastUtils.show(R.string.permissions_camera);
        } else {
            // Denied with no rationale, meaning the system will not prompt again, so the user is
            // sent to the permission dialog instead.
            PermissionHelper.showPermissionDialog(dialog.context, 3);
        }
    }
}
