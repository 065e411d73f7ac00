/*
 * Floating card that uploads a recorded video and publishes it as a timeline post, showing
 * progress on a ring and a percent label. bindVideo reads the video's metadata into fields and
 * starts the video upload. Its success leads to uploadThumbnail, which writes the preview bitmap
 * as a JPEG beside the video and uploads it. That success leads to submitUpload, which publishes
 * both URLs with the metadata. Each failure shows a toast and calls resetState, and so does the
 * final success. resetState deletes the local files, frees the bitmap and removes this view from
 * FloatViewManager.
 */
package com.zenvora.yxapp.widget.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.touch.MoveView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UploadBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.upload.view.widget.CircleBar;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.media.upload.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class VideoUploadView extends MoveView {

    ImageView ivVideoPreview;
    CircleBar barProgress;
    TextView tvProgressPercent;

    /**
     * These are the inputs saved by bindVideo and read later, across callbacks, by uploadThumbnail
     * and submitUpload.
     */
    private String videoPath;
    private Bitmap previewBitmap;
    private String description;
    private Integer categoryId;
    private String tags;

    private int durationSec;
    private int videoWidth;
    private int videoHeight;

    /**
     * These are the results of the two uploads and are sent with the metadata in submitUpload.
     * Each is set only when its upload response carries a download domain.
     */
    private String videoUrl;
    private String thumbUrl;
    /**
     * Set before the JPEG is written, so resetState can delete a partly written file after a
     * failure.
     */
    private String thumbPath;
    private String videoKey;
    private double fileSizeMb;

    public VideoUploadView(Context context) {
        this(context, null);
    }

    public VideoUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_uploading, this, true);
        ButterKnife.bind(this);
    }

    public void bindVideo(String path, MediaFormat format, Bitmap bitmap, String desc, Integer categoryId, String tags) {
        // path must be non-null. Equal paths have equal hash codes, so uploading the same file
        // again yields the same key.
        videoKey = "VideoUploadView_" + path.hashCode();
        videoPath = path;
        // KEY_DURATION is in microseconds, and integer division truncates: 15,700,000 gives 15.
        durationSec = format.getInteger(MediaFormat.KEY_DURATION) / 1000000;
        videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        previewBitmap = bitmap;
        description = desc;
        this.categoryId = categoryId;
        this.tags = tags;
        ivVideoPreview.setImageBitmap(previewBitmap);
        updateProgress(0);
        File file = new File(videoPath);
        // Bytes are converted to megabytes as a float; for example, 7,864,320 bytes gives 7.5.
        fileSizeMb = file.length() * 1F / 1024 / 1024;
        FileUploader fileUploader = new FileUploader();
        fileUploader.upload("3", PrefsManager.getInstance().getUid2(), file, new UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String key, int progress) {
                if (progress < 0) {
                    return;
                }
                // The bar never moves back and stops at 99 until the post is published. With the
                // bar at 40, a report of 35 shows 40 and a report of 100 shows 99.
                int target = barProgress == null ? progress : barProgress.getProgress();
                progress = Math.max(progress, target);
                progress = Math.min(99, progress);
                updateProgress(progress);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                message = TextUtils.isEmpty(message) ? VideoUploadView.this.getResources().getString(R.string.video_upload_fail) : message;
                ToastUtils.showText(message);
                // Failure deletes the local video and removes this view, which ends the pipeline.
                resetState();
            }

            @Override
            public void onSuccess(String url, JSONObject jsonObject) {
                if (null != url) {
                    ServerBean serverBean = JsonUtils.parseServerBean(jsonObject.toString(), UploadBean.class);
                    UploadBean uploadImg = (UploadBean) serverBean.getData();
                    // videoUrl is set only when the parsed response has a non-empty download
                    // domain; otherwise it keeps its previous value. The thumbnail step runs in
                    // every case.
                    if (uploadImg != null && !TextUtils.isEmpty(uploadImg.getDownloadDomain())) {
                        videoUrl = url;
                    }
                } else {
                    videoUrl = null;
                }
                uploadThumbnail();
            }
        });
    }

    public String getVideoKey() {
        return videoKey;
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress) {
        if (barProgress != null) {
            barProgress.setProgress(progress);
        }
        if (tvProgressPercent != null) {
            tvProgressPercent.setText(progress + "%");
        }
    }

    /**
     * Called at every end of the pipeline, success included, so the source video file is deleted
     * after publishing too. The bitmap is detached from the ImageView before it is recycled.
     */
    private void resetState() {
        if (videoPath != null) {
            File file = new File(videoPath);
            file.delete();
        }
        videoPath = null;
        if (previewBitmap != null) {
            ivVideoPreview.setImageBitmap(null);
            previewBitmap.recycle();
            previewBitmap = null;
        }
        // Removes this view from the manager using the key built in bindVideo.
        FloatViewManager.getInstance().removeView2(videoKey);
        if (thumbPath != null) {
            File file = new File(thumbPath);
            file.delete();
        }
    }

    private void uploadThumbnail() {
        try {
            FileUploader fileUploader = new FileUploader();
            File file = new File(videoPath);
            String name = file.getName();
            // Example: clip.mp4 gives the suffix .mp4 and then thumb_clip.jpg in the same folder.
            // String.replace changes every match of the suffix text. With no dot in the name,
            // substring(-1) throws and the catch below takes the failure path.
            int pos = name.lastIndexOf(".");
            String suffix = name.substring(pos);
            name = name.replace(suffix, ".jpg");
            name = "thumb_" + name;
            File thumbFile = new File(file.getParent(), name);
            thumbPath = thumbFile.getAbsolutePath();
            FileOutputStream fileOutputStream = new FileOutputStream(thumbFile);
            // Writes the preview bitmap as a full-quality JPEG, so the bitmap must not have been
            // recycled yet. The stream is closed before the upload starts.
            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            fileUploader.upload("3", PrefsManager.getInstance().getUid2(),
                    thumbFile, new ApiCallback() {
                        @Override
                        public void onFailure(int statusCode, String message) {
                            message = TextUtils.isEmpty(message) ? VideoUploadView.this.getResources().getString(R.string.video_upload_fail) : message;
                            ToastUtils.showText(message);
                            resetState();
                        }

                        @Override
                        public void onSuccess(String url, JSONObject json) {
                            if (null != url) {
                                ServerBean serverBean = JsonUtils.parseServerBean(json.toString(), UploadBean.class);
                                UploadBean uploadImg = (UploadBean) serverBean.getData();
                                if (uploadImg != null && !TextUtils.isEmpty(uploadImg.getDownloadDomain())) {
                                    thumbUrl = url;
                                }
                            } else {
                                thumbUrl = null;
                            }
                            submitUpload();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText(getResources().getString(R.string.video_upload_fail));
            resetState();
        }
    }

    private void submitUpload() {
        HttpManager.getInstance().publishVideoTimeline(new ApiCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                message = TextUtils.isEmpty(message) ? VideoUploadView.this.getResources().getString(R.string.video_upload_fail) : message;
                ToastUtils.showText(message);
                resetState();
            }

            @Override
            public void onSuccess(String s, JSONObject json) {
                super.onSuccess(s, json);
                ServerBean serverBean = JsonUtils.parseServerBean(s, TimelineBean.class);
                // A body that does not parse gets code -1 and a null message, so onFailure falls
                // back to the default failure text.
                if (serverBean == null || serverBean.getCode() != 0) {
                    int code = serverBean == null ? -1 : serverBean.getCode();
                    String msg = serverBean == null ? null : serverBean.getMessage();
                    onFailure(code, msg);
                    return;
                }
                ToastUtils.show(R.string.video_upload_success);
                resetState();
                // 广播新发布的动态
                RxBusHelper.<EventMessage>post(new EventMessage(36, serverBean.getData()));
            }
        }, description, categoryId, tags, thumbUrl, videoUrl, videoWidth, videoHeight, Math.round(fileSizeMb * 100D) / 100D, durationSec);
    }
}
