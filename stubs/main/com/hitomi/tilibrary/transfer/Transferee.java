// Stand-in for com.hitomi.tilibrary.transfer.Transferee of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry): a small full-screen
// viewer that pages through the configured pictures, or plays the configured video, with the
// caller's overlay view on top.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hitomi.tilibrary.view.image.TransferImage;

import java.util.List;

public class Transferee {

    public interface OnTransfereeStateChangeListener {
        default void onShow() {
        }

        default void onDismiss() {
        }
    }

    public interface OnTransfereeLongClickListener {
        void onLongClick(ImageView imageView, String sourceUrl, int position);
    }

    private Context context;
    private TransferConfig config;
    private OnTransfereeStateChangeListener stateListener;
    private Dialog dialog;
    private ViewPager viewPager;
    private VideoView videoView;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        if (!isShown()) {
            this.config = config;
        }
        return this;
    }

    public TransferConfig getTransConfig() {
        return config;
    }

    public void setOnTransfereeStateChangeListener(OnTransfereeStateChangeListener listener) {
        this.stateListener = listener;
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Opens a plain full-screen dialog at once, with no transition out of the origin thumbnail and
     * no use of the configured duration, unlike Transferee, which animates the picture from the
     * thumbnail into the viewer and back on close.
     */
    public void show() {
        if (context == null || config == null || isShown()) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(config.backgroundColor);
        if (config.video) {
            root.addView(createVideoPage(), matchParent());
        } else {
            viewPager = new ViewPager(context);
            viewPager.setAdapter(new ImagePagerAdapter());
            root.addView(viewPager, matchParent());
            int index = config.nowThumbnailIndex;
            if (index > 0 && index < config.sourceUrlList.size()) {
                viewPager.setCurrentItem(index, false);
            }
        }
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
        }
        if (config.customView != null) {
            if (config.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.customView.getParent()).removeView(config.customView);
            }
            root.addView(config.customView, matchParent());
        }
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setOnDismissListener(d -> onDismissed());
        dialog.show();
        if (config.indexIndicator != null && viewPager != null) {
            config.indexIndicator.onShow(viewPager);
        }
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    public void dismiss() {
        if (isShown()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        dismiss();
        dialog = null;
        config = null;
        stateListener = null;
        context = null;
    }

    private void onDismissed() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (config != null && config.indexIndicator != null) {
            config.indexIndicator.onHide();
            config.indexIndicator.onRemove();
        }
        if (config != null && config.customView != null && config.customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) config.customView.getParent()).removeView(config.customView);
        }
        viewPager = null;
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** The picture the viewer opens from: the thumbnail the caller bound, for the first page. */
    private Drawable placeholderFor(int position) {
        if (position == config.nowThumbnailIndex && !config.originImageList.isEmpty()) {
            ImageView origin = config.originImageList.get(0);
            return origin != null ? origin.getDrawable() : null;
        }
        return null;
    }

    private String urlAt(List<String> list, int position) {
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private View createVideoPage() {
        FrameLayout page = new FrameLayout(context);
        TransferImage cover = new TransferImage(context);
        page.addView(cover, matchParent());
        if (config.imageLoader != null && config.videoCover != null) {
            config.imageLoader.showImage(config.videoCover, cover, placeholderFor(config.nowThumbnailIndex));
        }
        String url = urlAt(config.sourceUrlList, 0);
        videoView = new VideoView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        page.addView(videoView, lp);
        if (url != null) {
            final boolean mute = config.mute;
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                if (mute) {
                    mp.setVolume(0f, 0f);
                }
                cover.setVisibility(View.GONE);
            });
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        page.setOnClickListener(v -> dismiss());
        bindLongClick(cover, url, 0);
        return page;
    }

    private void bindLongClick(ImageView imageView, String url, int position) {
        final OnTransfereeLongClickListener l = config.longClickListener;
        if (l == null) {
            return;
        }
        imageView.setOnLongClickListener(v -> {
            l.onLongClick(imageView, url, position);
            return true;
        });
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return config == null ? 0 : config.sourceUrlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Child 0 is the loading indicator's place, child 1 the picture.
            FrameLayout page = new FrameLayout(container.getContext());
            page.addView(new FrameLayout(container.getContext()), matchParent());
            TransferImage image = new TransferImage(container.getContext());
            page.addView(image, matchParent());
            String url = urlAt(config.sourceUrlList, position);
            if (url == null || url.isEmpty()) {
                url = urlAt(config.sourceOriginalUrlList, position);
            }
            // The indicator is started and then finished within this same call, and onProgress is
            // never sent, unlike Transferee, which reports download progress to the indicator
            // while a picture loads.
            if (config.progressIndicator != null) {
                config.progressIndicator.attach(position, (FrameLayout) page.getChildAt(0));
                config.progressIndicator.onStart(position);
            }
            if (config.imageLoader != null && url != null) {
                config.imageLoader.showImage(url, image, placeholderFor(position));
            }
            if (config.progressIndicator != null) {
                config.progressIndicator.onFinish(position);
            }
            // A tap is the only way to close a page here; there is no drag-down-to-close gesture
            // as in Transferee, so the drag-pause setting has no effect.
            image.setOnClickListener(v -> dismiss());
            bindLongClick(image, url, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
