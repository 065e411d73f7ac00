/*
 * Wraps the RxGalleryFinal picker in static helpers that first request runtime permissions through
 * RxPermissions and then configure and open a gallery, a video picker or the camera. Results come
 * back through the caller's RxBusResultDisposable subscriber, an IRadioImageCheckedListener, or an
 * OnSelectListener. The camera flow, onActivityResult and releaseScan all act on the shared
 * SimpleRxGalleryFinal.get() instance, so the host forwards its activity results here. The
 * multi-select flows ask for storage permission first and ask for camera only after storage is
 * granted. On denial they show a toast when a rationale is due and a PermissionHelper dialog
 * otherwise.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.PermissionHelper;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.RxGalleryFinal;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.RxGalleryFinalApi;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.imageloader.ImageLoaderType;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBus;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.CloseRxMediaGridPageEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import common.app.debug.log.DebugLogger;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 对应用层隐藏实现细节, 针对本应用扩展一些接口
 */
public class RxGalleryFinalManage {
    /**
     * Crop bounds that openSingleImageCamera passes to openImageSelectSingle as maxWidth and
     * maxHeight; both are 720, giving a square limit.
     */
    private static final int maxCropWidth = 720;
    private static final int maxCropHeight = 720;

    /**
     * The host activity must forward its results here; they reach the same SimpleRxGalleryFinal
     * instance that openCamera initialised with its crop listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts on the same shared SimpleRxGalleryFinal instance, so it affects whatever scan the
     * camera flow started there.
     */
    public static void releaseScan(){
        SimpleRxGalleryFinal.get().unScanFile();
    }

    public static void closeMediaGrid(){
        // Nothing here refers to the grid page directly; it closes only if something subscribed to
        // CloseRxMediaGridPageEvent on the default RxBus handles the event.
        RxBus.getDefault().post(new CloseRxMediaGridPageEvent());
    }

    public interface OnSelectListener{
        /**
         *成功
         * @param filePath File path
         */
        void onSelected(Uri uri, String filePath);
    }

    /**
     * Only the camera permission is requested here. If it is refused, nothing happens and the
     * listener is never called.
     */
    public static void openCamera(final Activity context, final boolean isHeader, final SimpleRxGalleryFinal.RxGalleryFinalCropListener listener){
        new RxPermissions(context).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {//允许权限，有回调值
                    // This configures the RxGalleryFinal builder to hide the crop screen's bottom
                    // controls before the shared SimpleRxGalleryFinal starts the camera.
                    RxGalleryFinal.with(context)
                            .cropHideBottomControls(true)//隐藏底部控件
                            ;
                    // init stores the listener and context on the singleton before openCamera
                    // runs; the result arrives later through onActivityResult.
                    SimpleRxGalleryFinal.get().init(listener, context).openCamera(isHeader);
                }
            }
        });
    }

    /**
     * Selectors for the type argument of the seven-argument openImageSelectSingle. Any other value
     * matches no case, so that call then opens nothing.
     */
    public static final int OPEN_CAMERA = 0;
    public static final int OPEN_NO_CAMERA = 1;
    public static final int TYPE_CAMERA = 0x07db;
    public static final int TYPE_CROP_CAMERA =0x07dc;
    /**
     * Opens a single-choice picker that includes GIFs and uses Glide for loading. No permission is
     * requested first, so the caller must already hold whatever access the gallery needs.
     */
    public static void openImageSelectSingle(final Activity activity, final RxBusResultDisposable<ImageRadioResultEvent> simpleRxGalleryFinal){
        RxGalleryFinal.with(activity)
                .image()
                .gif()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(simpleRxGalleryFinal)
                .openGallery();
    }

    public static void openImageSelectSingle(final Activity activity, int type, final boolean isHideCamera, RxBusResultDisposable<ImageRadioResultEvent> imageRadioResultEventRxBus, IRadioImageCheckedListener listener, int maxWidth, int maxHeight){
        // The two cases differ only in the boolean passed as the second argument to
        // openGalleryRadioImgDefault. Both cases register the crop listener through
        // onCropImageResult.
        switch (type){
            case OPEN_CAMERA:
                RxGalleryFinalApi.getInstance(activity).openGalleryRadioImgDefault(imageRadioResultEventRxBus, true, isHideCamera, maxWidth ,maxHeight).onCropImageResult(listener);
                break;
            case OPEN_NO_CAMERA:
                RxGalleryFinalApi.getInstance(activity).openGalleryRadioImgDefault(imageRadioResultEventRxBus, false, isHideCamera, maxWidth ,maxHeight).onCropImageResult(listener);
                break;
        }
    }

    /**
     * Only storage permission is requested. On denial the picker does not open and the caller gets
     * no callback.
     */
    public static void openVideoSelectSingle(final Activity context, final RxBusResultDisposable<ImageRadioResultEvent> rxBusResultDisposable){
        new RxPermissions(context).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {//允许权限，有回调值
                    RxGalleryFinal.with(context)
                            .video()
                            .hideCamera()
                            .videoPreview()
                            .radio()
                            .imageLoader(ImageLoaderType.GLIDE)
                            .subscribe(rxBusResultDisposable)
                            .openGallery();
                }
            }
        });
    }

    /**
     * 打开相册
     * @param activity 宿主
     * @param maxSelected 最大选择数
     * @param simpleRxGalleryFinal 自定义回调
     */
    public static void openGalleyOnly(final Activity activity, final boolean isHideCamera, final int maxSelected, final RxBusResultDisposable<ImageMultipleResultEvent> simpleRxGalleryFinal){
        // The camera permission request is nested inside the storage grant, so the user sees the
        // storage prompt first. The camera request happens only once storage is granted.
        new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {//允许权限，有回调值
                    new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {//允许权限，有回调值
                                // activity is captured by the callbacks and checked again here
                                // before it is handed to RxGalleryFinal.with.
                                if (activity != null) {
                                    RxGalleryFinal.with(activity)
                                            .image()
                                            .gif()
                                            .multiple()
                                            .maxSize(maxSelected)
                                            .imageLoader(ImageLoaderType.GLIDE)
                                            .hideCamera()
                                            .subscribe(simpleRxGalleryFinal)
                                            .openGallery();
                                }
                            }else if (permission.shouldShowRequestPermissionRationale) {
                                // A rationale is due, meaning the user denied the camera
                                // permission but can still be asked again, so only a toast is
                                // shown.
                                ToastUtils.showToast(R.string.permissions_camera);
                            }else if (activity != null){
                                // There is no rationale to show, so the dialog is used instead;
                                // the 3 here and the 1 in the storage branch are passed through to
                                // PermissionHelper unchanged.
                                PermissionHelper.showPermissionDialog(activity, 3);
                            }
                        }
                    });
                }else if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.showToast(R.string.permissions_storage);
                }else if (activity != null){
                    PermissionHelper.showPermissionDialog(activity, 1);
                }
            }
        });
    }

    /**
     * 相册和相机
     * @param activity 宿主
     * @param maxSelected 最大选择数
     * @param simpleRxGalleryFinal 自定义回调
     */
    public static void openCameraAndImage(final Activity activity, final boolean isHideCamera, final int maxSelected, final RxBusResultDisposable<ImageMultipleResultEvent> simpleRxGalleryFinal){
        // Same permission sequence and denial handling as openGalleyOnly. The only difference is
        // that hideCamera is not called, so the picker keeps its camera entry.
        new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {//允许权限，有回调值
                    new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {//允许权限，有回调值
                                if (activity != null) {
                                    RxGalleryFinal.with(activity)
                                            .image()
                                            .gif()
                                            .multiple()
                                            .maxSize(maxSelected)
                                            .imageLoader(ImageLoaderType.GLIDE)
                                            .subscribe(simpleRxGalleryFinal)
                                            .openGallery();
                                }
                            }else if (permission.shouldShowRequestPermissionRationale) {
                                ToastUtils.showToast(R.string.permissions_camera);
                            }else if (activity != null){
                                PermissionHelper.showPermissionDialog(activity, 3);
                            }
                        }
                    });
                }else if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.showToast(R.string.permissions_storage);
                }else if (activity != null){
                    PermissionHelper.showPermissionDialog(activity, 1);
                }
            }
        });
    }

    public static void openSingleImageCamera(final Activity activity, final boolean isHeader, final OnSelectListener selectListener){
        new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {//允许权限，有回调值
                    // isHeader is forwarded in the isHideCamera position, and maxCropWidth and
                    // maxCropHeight set the crop bounds.
                    RxGalleryFinalManage.openImageSelectSingle(activity
                            , RxGalleryFinalManage.OPEN_CAMERA
                            , isHeader
                            , new RxBusResultDisposable<ImageRadioResultEvent>() {
                                @Override
                                protected void onEvent(ImageRadioResultEvent o) throws Exception {
                                    // A pick counts as successful only when the result is non-null
                                    // and has a non-empty original path. Otherwise the select-fail
                                    // toast is shown and the listener is not called.
                                    MediaBean mediaBean = o.getResult();
                                    if (mediaBean != null && !TextUtils.isEmpty(mediaBean.getOriginalPath())) {
                                        String file = mediaBean.getOriginalPath();
                                        DebugLogger.log("file: " + file);
                                        Uri uri = Uri.parse("file:///" + file);
                                        if (selectListener != null) {
                                            selectListener.onSelected(uri, file);
                                        }
                                    } else {
                                        ToastUtils.showToast(R.string.gallery_select_fail);
                                    }
                                }
                            }, new IRadioImageCheckedListener() {
                        @Override
                        public boolean isActivityFinish() {
                            // Always returns true, regardless of the activity's actual state.
                            return true;
                        }

                        @Override
                        public void cropAfter(Object t) {
                            // The instanceof test also rules out null. Any result that is not a
                            // File, such as a Uri or a String, shows the crop-fail toast instead
                            // of calling the listener.
                            if (t != null && t instanceof File) {
                                String file = ((File) t).getAbsolutePath();
                                DebugLogger.log("file: " + file);
                                Uri uri = Uri.parse("file:///" + file);
                                if (selectListener != null) {
                                    selectListener.onSelected(uri, file);
                                }
                            } else {
                                ToastUtils.showToast(R.string.gallery_crop_fail);
                            }
                        }
                    }, maxCropWidth, maxCropHeight);
                }else if (permission.shouldShowRequestPermissionRationale) {
                }
            }
        });
    }

    /**
     * 选择图片
     * @param activity 宿主
     * @param selectMediaBeanList 已选中项目
     * @param maxSelected 最大选择数
     * @param simpleRxGalleryFinal 自定义回调
     */
    public static void openImageSelectMulti(final Activity activity, final List<MediaBean> selectMediaBeanList, final int maxSelected, final RxBusResultDisposable<ImageMultipleResultEvent> simpleRxGalleryFinal) {
        // Unlike the other multi-select helpers, this one requests no permissions before opening
        // the picker.
        RxGalleryFinal rxGalleryFinal = RxGalleryFinal.with(activity)
                .image()
                .gif()
                .multiple();
        // Pre-selection is applied only for a non-empty list. A null or empty list leaves the
        // picker with nothing pre-checked.
        if (selectMediaBeanList != null && !selectMediaBeanList.isEmpty()){
            rxGalleryFinal.selected(selectMediaBeanList);
        }
        // maxSize is applied after the pre-selected items, and maxSelected is passed through
        // unchecked.
        rxGalleryFinal.maxSize(maxSelected)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(simpleRxGalleryFinal)
                .openGallery();
    }


}
