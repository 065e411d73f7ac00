/*
 * Bottom dialog that lets the user pick a photo from the album or take one with the camera, and
 * reports the result as a Uri through PhotoPickListener. newInstance stores a title and a camera
 * flag as arguments, and onCreate reads them back. Both actions first request storage permission
 * through RxPermissions. The album then opens a single-image picker with a 720x720 crop, and its
 * result comes back through CropCheckedListener. The camera path then requests camera permission
 * and hands off to CameraPermissionCallback. Those helper classes call back into the
 * package-private listener and context fields.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PermissionHelper;
import com.zenvora.yxapp.util.ToastUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class ChoosePhotoDialog extends BaseBottomDialogFragment {

    private TextView titleView;
    private TextView takePhotoView, albumView;

    /**
     * Log tag that CropCheckedListener uses when it logs the cropped file path.
     */
    static final String TAG = ChoosePhotoDialog.class.getSimpleName();

    /**
     * Stays empty when the fragment has no arguments. When arguments exist but the "title" entry
     * is missing, the avatar-edit string is used instead.
     */
    private String title = "";
    private boolean takePhoto = true;
    /**
     * Crop output size in pixels. Only the album picker receives these values; the camera path
     * does not use them.
     */
    private int cropWidth = 720, cropHeight = 720;
    /**
     * Captured from getActivity() in onCreate and used for the permission dialogs here and in
     * CameraPermissionCallback.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString with a default also returns the default for an explicitly stored
            // null, so newInstance(null, true) shows the avatar-edit title.
            title = args.getString("title", getString(R.string.dlg_edit_avatar_title));
            takePhoto = args.getBoolean("takePhoto", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the gallery helper to release its scan once the dialog fragment is destroyed.
        RxGalleryFinalManage.releaseScan();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * newInstance is the only shown way to set arguments. A bare constructor keeps the defaults:
     * empty title and camera row shown.
     */
    public static ChoosePhotoDialog newInstance(String title, boolean takePhoto) {

        Bundle args = new Bundle();
        ChoosePhotoDialog fragment = new ChoosePhotoDialog();
        args.putString("title", title);
        args.putBoolean("takePhoto", takePhoto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside dismisses the dialog, and the window sits at the screen bottom with the
        // bottom-dialog animation.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_choose_photo, container, false);
    }

    /**
     * One-argument hook declared by the base class. It runs after onCreate, so title and takePhoto
     * already hold their argument values.
     */
    @Override
    public void onViewCreated(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(title);
        takePhotoView = (TextView) view.findViewById(R.id.take_photo);
        // With takePhoto false the camera row is hidden and never gets a click listener, so
        // openCamera cannot be reached.
        if (!takePhoto) {
            takePhotoView.setVisibility(View.GONE);
        } else {
            takePhotoView.setVisibility(View.VISIBLE);
            takePhotoView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    openCamera();
                }
            });
        }
        albumView = (TextView) view.findViewById(R.id.photo_album);
        albumView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Guards against taps after the fragment detaches, because openAlbum builds
                // RxPermissions from getActivity().
                if (getActivity() != null) {
                    openAlbum();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
    }

    /*打开相册*/
    private void openAlbum() {
        // requestEach emits one Permission per requested name; with only storage requested, the
        // lambda runs once per tap.
        new RxPermissions(getActivity()).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission.granted) {
                // The cropped file comes back through CropCheckedListener;
                // ImageRadioResultSubscriber receives the selection event but does nothing with
                // it.
                RxGalleryFinalManage.openImageSelectSingle(getActivity(),
                        1, true
                        , new ImageRadioResultSubscriber(ChoosePhotoDialog.this),
                        new CropCheckedListener(ChoosePhotoDialog.this),
                        cropWidth, cropHeight);
            } else if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.show(R.string.permissions_storage);
            } else {
                // A storage denial is handled the same way in openCamera.
                PermissionHelper.showPermissionDialog(context, 1);
            }
        });
    }

    // 打开相机
    private void openCamera() {
        // Storage is requested before camera, and camera only after storage is granted, so a
        // storage denial never leads to a camera prompt.
        new RxPermissions(getActivity()).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
            if (permission.granted) {
                // A fresh RxPermissions instance makes the second request, and
                // CameraPermissionCallback handles its result.
                new RxPermissions(getActivity()).requestEach(Manifest.permission.CAMERA).subscribe(new CameraPermissionCallback(ChoosePhotoDialog.this));
            } else if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.show(R.string.permissions_storage);
            } else {
                PermissionHelper.showPermissionDialog(context, 1);
            }

        });
    }

    /**
     * Replaces any earlier listener; the helper classes read whatever is set when a pick
     * completes.
     */
    public void setPhotoPickListener(PhotoPickListener l) {
        listener = l;
    }

    public interface PhotoPickListener {
        void onPicked(Uri path);
    }

    /**
     * Package-private so CameraPermissionCallback and CropCheckedListener can deliver results
     * directly.
     */
    PhotoPickListener listener;
}
