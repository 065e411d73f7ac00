/*
 * Opens a full-screen image or video viewer (Transferee) for timeline posts and plain URLs, and
 * sets up the views and files the viewer hands back. The public showDetail overloads turn a
 * TimelineBean or URL lists into parallel thumbnail and request lists. They then pass these to the
 * private showDetail, which builds a TransferConfig with a ContentDetailView as overlay, index
 * indicator and long-click handler, binds it to the tapped thumbnail and shows it. showVideoDetail
 * builds a separate video config and records the current timeline in PlayerManager. It also
 * decides muting and music resume from which floating windows are showing. Every config shares one
 * static Glide loader.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.TransferState;
import com.hitomi.tilibrary.transfer.Transferee;
import com.hitomi.tilibrary.view.image.TransferImage;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.callback.NoOpCallback;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import com.hitomi.tilibrary.loader.ImageProcessor;
import com.hitomi.tilibrary.utils.ImageUtils;
import com.vansz.glideimageloader.GlideImageLoader;
import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TransfereeHelper {

    /**
     * Created once when the class loads, from AppContext, and reused by every config built below.
     */
    private static GlideImageLoader sGlide = GlideImageLoader.with(AppContext.getInstance().getContext());


    /**
     * Inserts at index 0 so the background sits beneath every existing child. The view is added
     * even when the URL is empty; it then stays blank.
     */
    public static void addBlueBg(FrameLayout container, Context context, String backgroundUrl) {
        ImageView bg = new ImageView(context);
        bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(bg, 0);
        if (!TextUtils.isEmpty(backgroundUrl)) {
            GlideUtils.loadBlurred(context, backgroundUrl, bg);
        }
    }


    public static void bindOperationListener(FrameLayout container, String url, Transferee.OnTransfereeLongClickListener l, int position) {
        // The image is expected at child index 1, above the background at index 0. With no second
        // child, or one that is not a TransferImage, nothing is wired.
        if (container.getChildCount() <= 1) {
            return;
        }
        View view = container.getChildAt(1);
        if (!(view instanceof TransferImage)) {
            return;
        }
        // A tap on the image is forwarded to the container. This is set only if the image has no
        // click listener yet, so repeated calls keep the first one.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.performClick();
                }
            });
        }

        if (l == null) {
            return;
        }
        // Each call with a non-null listener replaces the previous long-click handler. Returning
        // false leaves the long-press unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TransferImage transferImage = (TransferImage) view;
                l.onLongClick(transferImage, url, position);
                return false;
            }
        });
    }


    public static Transferee createTransferee(Context context) {
        return Transferee.getDefault(context);
    }

    /**
     * Dismisses before destroying. A null viewer is ignored.
     */
    public static void destroyTransferee(Transferee transferee) {
        if (transferee != null) {
            transferee.dismiss();
            transferee.destroy();
        }
    }


    public static void dismiss(Transferee transferee) {
        if (transferee != null) {
            transferee.dismiss();
        }
    }


    /**
     * Does nothing unless the viewer, bean and thumbnail are all non-null. Each thumbnail URL gets
     * the post's picture suffix to form its request URL: a suffix "_s" turns thumbnail "a.jpg"
     * into request "a.jpg_s". An empty suffix leaves requests equal to thumbnails.
     */
    public static void showDetailForTimeline(Transferee transferee, int position, TimelineBean timelineBean, ImageView thumbImg, boolean hideMoreOption) {
        if (transferee != null && timelineBean != null && thumbImg != null) {
            String requestSuffix = "";
            if (!TextUtils.isEmpty(timelineBean.getPicSuffix())) {
                requestSuffix = timelineBean.getPicSuffix();
            }
            List<String> thumbList = new ArrayList<>();
            // Types 1, 20 and 21 use the bean's image list, which may be null and is checked
            // below. Types 6 and 2 to 5 take a single picture, and only when the book or movie
            // object exists.
            if (timelineBean.getType() == 1 || timelineBean.getType() == 20 || timelineBean.getType() == 21) {
                thumbList = timelineBean.getTimelineImages();
            } else if (timelineBean.getType() == 6) {
                //读书
                if (timelineBean.getTimelineBook() != null) {
                    thumbList.add(timelineBean.getTimelineBook().getPic());
                }
            } else if (timelineBean.getType() == 3 || timelineBean.getType() == 2 || timelineBean.getType() == 4 || timelineBean.getType() == 5) {
                //电影
                if (timelineBean.getTimelineMovie() != null) {
                    thumbList.add(timelineBean.getTimelineMovie().getPic());
                }
            } else {
                // Any other type gets one empty entry, so the empty-list check passes and the
                // viewer opens with a single page.
                thumbList.add("");
            }
            if (thumbList == null || thumbList.isEmpty()) {
                ToastUtils.show(R.string.str_large_detail_no_pic);
                return;
            }
            List<String> requestList = new ArrayList<>();
            for (String thumb : thumbList) {
                requestList.add(thumb + requestSuffix);
            }
            showDetail(transferee, position, thumbList, requestList, timelineBean, thumbImg, hideMoreOption, new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    // On dismiss, event code 42 carries the bean and thumbnail view over
                    // RxBusHelper.
                    RxBusHelper.post2(new EventMessage(42, timelineBean, thumbImg));
                }
            });
        }
    }

    /**
     * Opens at the first page.
     */
    public static void showDetailForTimeline(Transferee transferee, TimelineBean timelineBean, ImageView thumbImg, boolean hideMoreOption) {
        showDetailForTimeline(transferee, 0, timelineBean, thumbImg, hideMoreOption);
    }


    /**
     * A null or empty URL yields an empty list, which the main overload rejects with a toast. The
     * same list serves as thumbnails and requests.
     */
    public static void showDetailForUrl(Transferee transferee, String url, ImageView thumbImg) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            list.add(url);
        }
        showDetailForUrl(transferee, 0, list, list, thumbImg, false, null);
    }

    public static void showDetailForUrl(Transferee transferee, int position, List<String> thumbList, ImageView thumbImg) {
        showDetailForUrl(transferee, position, thumbList, thumbList, thumbImg, false, null);
    }

    /**
     * Passes a null bean to showDetail, so the overlay gets no post. On dismiss, event code 99
     * carries the tag, both lists and the thumbnail.
     */
    public static void showDetailForUrl(Transferee transferee, int position, List<String> thumbList, List<String> requestList, ImageView thumbImg, boolean hideMoreOption, Object tag) {
        if (thumbList == null || thumbList.isEmpty()) {
            ToastUtils.show(R.string.str_large_detail_no_pic);
            return;
        }
        // An empty request list falls back to the thumbnails, so each page requests its thumbnail
        // URL.
        if (requestList == null || requestList.isEmpty()) {
            requestList = thumbList;
        }
        // requestList is reassigned above, so the anonymous listener captures this effectively
        // final copy instead.
        List<String> requestList2 = requestList;
        showDetail(transferee, position, thumbList, requestList, null, thumbImg, hideMoreOption, new Transferee.OnTransfereeStateChangeListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                RxBusHelper.post2(new EventMessage(99, tag, thumbList, requestList2, thumbImg));
            }
        });
    }

    /**
     * An empty big URL leaves the request list empty, and the thumbnail is then requested instead.
     * An empty thumbnail shows the no-picture toast and opens nothing.
     */
    public static void showDetailForUrl(Transferee transferee, String thumb, String big, ImageView thumbImg, Object tag) {
        List<String> thumbList = new ArrayList<>();
        if (!TextUtils.isEmpty(thumb)) {
            thumbList.add(thumb);
        }
        List<String> requestList = new ArrayList<>();
        if (!TextUtils.isEmpty(big)) {
            requestList.add(big);
        }
        showDetailForUrl(transferee, 0, thumbList, requestList, thumbImg, false, tag);
    }


    /**
     * Returns quietly when the bean or its video is null; transferee and context are used
     * unchecked. The viewer gets one source (the video URL), the video's width and height, and the
     * tapped thumbnail as the only origin image. The cover URL gets the picture suffix.
     */
    public static void showVideoDetail(Transferee transferee, Context context, TimelineBean timelineBean, boolean hideMoreOption, SimpleExoPlayer exoPlayer, Transferee.OnTransfereeStateChangeListener listener, ImageView originThumbImg, FrameLayout videoContainer) {
        if (timelineBean == null) {
            return;
        }
        TimelineVideoBean timelineVideoBean = timelineBean.getTimelineVideo();
        if (timelineVideoBean == null) {
            return;
        }
        List<String> thumbImage = new ArrayList<>();
        thumbImage.add(timelineVideoBean.getVideoUrl());
        Point videoSize = new Point();
        videoSize.x = timelineVideoBean.getVideoWidth();
        videoSize.y = timelineVideoBean.getVideoHeight();
        List<ImageView> mOriginImageList = new ArrayList<>();
        mOriginImageList.add(originThumbImg);

        String videoCoverUrl = timelineVideoBean.getCoverUrl();
        if (!TextUtils.isEmpty(videoCoverUrl) && !TextUtils.isEmpty(timelineBean.getPicSuffix())) {
            // The suffix is added only when a cover URL is present.
            videoCoverUrl = videoCoverUrl.concat(timelineBean.getPicSuffix());
        }
        TransferConfig.Builder builder =
                TransferConfig.build()
                        .setSourceUrlList(thumbImage)
                        .setProgressIndicator(null)
                        .setIndexIndicator(null)
                        .enableDragPause(true)
                        .setSupport(timelineBean.isSupport())
                        //设置ExoPlayer
                        .setExoPlayer(exoPlayer)
                        .setIsVideo(true)
                        .setVideoCoverContainer(videoContainer)
                        .setVideoSize(videoSize)
                        .setOriginImageList(mOriginImageList)
                        .setVideoCover(videoCoverUrl)
                        .setImageLoader(sGlide)
                        .setDuration(300)
                        .setBackgroundColor(Color.parseColor("#80000000"));
        // Only posts with a positive id get the ContentDetailView overlay and its long-click
        // handler. The bare-video overload below uses id -1, so those videos show without it.
        if (timelineBean.getId() > 0) {
            ContentDetailView contentDetailView = ContentDetailView.newInstance(context, timelineBean, transferee, hideMoreOption);
            builder.setCustomView(contentDetailView).setOnLongClickListener(contentDetailView.longClickListener);
        }
        // Recorded even for id -1.
        PlayerManager.currentTimelineId = timelineBean.getId();
        PlayerManager.currentTimelineUid = timelineBean.getUid();
        FloatViewManager floatViewManager = FloatViewManager.getInstance();
        // If any of these four floating windows is showing, the video starts muted and a tip toast
        // appears.
        if (floatViewManager.isVideoFloatShowing() || floatViewManager.isVoiceFloatShowing() || floatViewManager.isLiveFloatShowing() || floatViewManager.isCallFloatShowing()) {
            //视频详情静音
            builder.setMute(true);
            ToastUtils.showText(context.getString(R.string.text_video_mute_tip));
        } else {
            builder.setMute(false);
        }

        // A set skip flag is cleared and suppresses the resume this once. Otherwise music resumes
        // only with the auto-play preference on and none of these five floating windows showing;
        // this check also covers the music float.
        if (MusicHelper.isResumeSkipped()) {
            MusicHelper.setResumeSkipped(false);
        } else {
            if (PrefsManager.getInstance().isAutoPlayMusic()) {
                if (!floatViewManager.isVideoFloatShowing() && !floatViewManager.isVoiceFloatShowing() && !floatViewManager.isLiveFloatShowing() && !floatViewManager.isMusicFloatShowing() && !floatViewManager.isCallFloatShowing()) {
                    PlayerService.resumeMusic();
                }
            }
        }

        // The listener must be set before apply and show so it receives this viewer's callbacks.
        transferee.setOnTransfereeStateChangeListener(listener);
        transferee.apply(builder.create()).show();
    }

    /**
     * Wraps a bare video in a throwaway bean of type 8 and id -1, keeping the more-options entry.
     * The player comes from PlayerManager, keyed by the video URL, along with its shared state
     * listener.
     */
    public static void showVideoDetail(Transferee transferee, Context context, TimelineVideoBean timelineVideoBean, ImageView originThumbImg, FrameLayout videoContainer) {
        if (timelineVideoBean == null) {
            return;
        }
        TimelineBean tb = new TimelineBean();
        tb.setType(8);
        tb.setTimelineVideo(timelineVideoBean);
        tb.setId(-1);

        showVideoDetail(transferee, context, tb, false, PlayerManager.getInstance().getPlayer(timelineVideoBean.getVideoUrl()), PlayerManager.getInstance().getStateChangeListener(), originThumbImg, videoContainer);
    }

    /**
     * thumbImage becomes the original-URL list and bigImage the source list, and position chooses
     * the first page shown. tb may be null for URL-based calls; the support flag is then left
     * unset. Any exception while building or showing is logged, and the viewer does not open.
     */
    private static void showDetail(
            Transferee transferee,
            int position,
            List<String> thumbImage,
            List<String> bigImage,
            TimelineBean tb,
            ImageView originThumbImg,
            boolean hideMoreOption,
            Transferee.OnTransfereeStateChangeListener listener) {
        try {
            ContentDetailView contentDetailView = ContentDetailView.newInstance(originThumbImg.getContext(), tb, transferee, hideMoreOption);
            TransferConfig.Builder builder = TransferConfig.build()
                    .setSourceOriginalUrlList(thumbImage)
                    .setSourceUrlList(bigImage)
                    .setProgressIndicator(new NoOpCallback())
                    .setImageLoader(sGlide)
                    .setIndexIndicator(contentDetailView)
                    .setCustomView(contentDetailView)
                    .setDuration(300)
                    .setBackgroundColor(Color.parseColor("#80000000"))
                    .setOnLongClickListener(contentDetailView.longClickListener)
                    .setNowThumbnailIndex(position);
            if (tb != null) {
                builder.setSupport(tb.isSupport());
            }
            // Ties the config to the tapped thumbnail and returns the config that is applied.
            TransferConfig config = builder.bindImageView(originThumbImg);

            transferee.setOnTransfereeStateChangeListener(listener);
            transferee.apply(config).show();
        } catch (Exception e) {
            cn.log.Logger.e(e);
        }
    }


    /**
     * Returns without invoking the callback if file or outCacheDir is null. Otherwise
     * ImageProcessor writes a processed copy into outCacheDir using screenSize. The callback runs
     * on failure, and on success after the image is set.
     */
    public static void startPreview(
            final TransferImage imageView, File file, String url, final TransferState.StartPreviewCallback callback, Context context, File outCacheDir, Point screenSize) {

        if (file == null) {
            return;
        }
        if (outCacheDir == null) {
            return;
        }
        try {
            ImageProcessor.getInstance().process(context, url, file, outCacheDir, screenSize, new ImageProcessor.ImageProcessCallback() {
                @Override
                public void onFailure() {
                    try {
                        callback.invoke();
                    } catch (Exception e) {
                        cn.log.Logger.e(e);
                    }
                }

                @Override
                public void onSuccess(File outFile) {
                    try {
                        int type = ImageUtils.getImageType(outFile);
                        // Type 1 from ImageUtils is shown as an animated GifDrawable; every other
                        // type is decoded into a bitmap.
                        if (type == 1) {//gif
                            try {
                                imageView.setImageDrawable(new GifDrawable(outFile.getPath()));
                            } catch (IOException e) {
                                // an unreadable GIF leaves the image as it is
                            }
                        } else {//pic
                            Bitmap bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath());
                            imageView.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        cn.log.Logger.e(e);
                    }
                    // Kept in its own try so the callback still runs when setting the image
                    // failed.
                    try {
                        callback.invoke();
                    } catch (Exception e) {
                        cn.log.Logger.e(e);
                    }

                }
            });

        } catch (Exception e) {
            cn.log.Logger.e(e);
        }

    }
}
