package com.zenvora.yxapp.modules.login.view.dialog;

import android.net.Uri;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.ToastUtils;

import java.io.File;

class CropCheckedListener implements IRadioImageCheckedListener {

    final ChoosePhotoDialog dialog;

    CropCheckedListener(ChoosePhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cropAfter(Object t) {
        // Any non-File result, null included, is treated as a crop failure.
        if (null != t && t instanceof File) {
            dialog.getActivity();

            String filePath = ((File) t).getAbsolutePath();
            LogUtils.debug(ChoosePhotoDialog.TAG, "file: " + filePath);
            Uri uri = Uri.parse("file:///" + filePath);
            dialog.listener.onPicked(uri);
        } else {
            ToastUtils.show(R.string.gallery_crop_fail);
        }
    }

    @Override
    public boolean isActivityFinish() {
        // Always true, so the gallery finishes its activity after the crop.
        return true;
    }
}
