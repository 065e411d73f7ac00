/*
 * Fragment that opens the video passed in its arguments in VideoClipView and exports the chosen
 * range. The result is posted on the event bus and the host activity is finished. A missing path,
 * a playback error or back all close the activity. While an export runs, the clip view stays
 * locked so "next" cannot start a second one.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.upload.view.widget.VideoClipView;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.VideoTranscoder;

import java.io.File;

/**
 * Clips the picked video: VideoClipView plays it and lets the user choose up to 30 s; "next"
 * exports that range and hands the clip to the publish screen as bus event 52 (path, duration in
 * microseconds, width, height), then closes.
 */
public class VideoEditFragment extends Fragment {
    private MediaBean video;
    private VideoClipView clipView;

    public static VideoEditFragment newInstance(MediaBean video) {
        VideoEditFragment fragment = new VideoEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listeners are set before the null check, so back and next are wired even when
        // the fragment closes right away.
        video = getArguments() != null ? getArguments().getParcelable("video") : null;
        clipView = view.findViewById(R.id.video_clip_view);
        view.findViewById(R.id.iv_video_edit_back).setOnClickListener(v -> close());
        view.findViewById(R.id.tv_video_edit_next).setOnClickListener(v -> exportClip());
        if (video == null || video.getOriginalPath() == null) {
            close();
            return;
        }
        clipView.setOnErrorListener((mp, what, extra) -> {
            ToastUtils.showToast(getString(R.string.video_edit_failed));
            close();
            // Returning true marks the playback error as handled after the toast and close.
            return true;
        });
        clipView.setVideoUri(Uri.fromFile(new File(video.getOriginalPath())));
    }

    private void exportClip() {
        // A locked view means an export is already running, so the tap is dropped.
        if (clipView == null || clipView.isLocked()) {
            return;
        }
        clipView.setLocked(true);
        // The export target width is the view's current on-screen width.
        clipView.exportClip(clipView.getWidth(), new VideoTranscoder.TranscodeListener() {
            @Override
            public void onProgress(int progress) {
                // Export callbacks can arrive after onDestroyView has released the view and set
                // the field to null.
                if (clipView != null) {
                    clipView.setExtractProgress(progress);
                }
            }

            @Override
            public void onSuccess(String outputFile, long fileDuration, int videoWidth, int videoHeight, int videoBitrate) {
                // The event carries the output path, duration, width and height; the bitrate is
                // not included.
                RxBusHelper.post2(new EventMessage(52, outputFile, fileDuration, videoWidth, videoHeight));
                close();
            }

            @Override
            public void onError(int code) {
                ToastUtils.showToast(getString(R.string.video_edit_failed));
                if (clipView != null) {
                    // Unlocking lets the user try "next" again after a failed export.
                    clipView.setLocked(false);
                }
            }
        });
    }

    private void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the clip view's resources and drops the reference that the export callbacks
        // check.
        if (clipView != null) {
            clipView.release();
            clipView = null;
        }
    }
}
