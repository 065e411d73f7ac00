/*
 * Collects the picker's options in plain fields and reads them only when openGallery runs: it
 * subscribes the caller, queries the media store, and builds a full-screen dialog in code. One
 * list of checked beans is shared by the grid adapter (dimming), the click listener (toggling),
 * the confirm button (count and enable) and deliver (result). Dismissing the dialog, by confirm or
 * back, disposes the subscription.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.imageloader.ImageLoaderType;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBus;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The media picker: a builder of what to pick (pictures, GIFs or videos; one or several, at most
 * maxSize) and whom to tell (a RxBusResultDisposable of ImageRadioResultEvent or
 * ImageMultipleResultEvent). openGallery() shows the device's media store as a grid; confirming
 * posts the result on RxBus to the subscriber.
 */
public class RxGalleryFinal {
    private final Context context;
    private boolean image = true;
    private boolean gif;
    private boolean video;
    private boolean radio;
    private boolean hideCamera;
    private boolean videoPreview;
    private boolean cropHideBottomControls;
    /**
     * Clamped to at least 1 when the gallery opens and ignored in single-choice mode.
     */
    private int maxSize = 1;
    private ImageLoaderType imageLoaderType = ImageLoaderType.GLIDE;
    /**
     * Pre-checked media; matched to the queried rows by store id, since MediaBean equality
     * compares ids only.
     */
    private final List<MediaBean> selected = new ArrayList<>();
    /**
     * Its element type must match the mode at openGallery time: ImageRadioResultEvent for radio(),
     * ImageMultipleResultEvent otherwise.
     */
    private RxBusResultDisposable<?> subscriber;
    private IRadioImageCheckedListener cropListener;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        image = true;
        video = false;
        return this;
    }

    /**
     * Only widens the picture query to include GIFs; it changes nothing when video() is set.
     */
    public RxGalleryFinal gif() {
        gif = true;
        return this;
    }

    /**
     * Switches the query to the video store; a later image() switches it back, so the last call
     * wins.
     */
    public RxGalleryFinal video() {
        video = true;
        image = false;
        return this;
    }

    /**
     * radio() and multiple() overwrite one flag, so the later call wins; the default is multiple
     * choice.
     */
    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal hideCamera() {
        hideCamera = true;
        return this;
    }

    public RxGalleryFinal videoPreview() {
        videoPreview = true;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the picker; null just
     * clears the preselection.
     */
    public RxGalleryFinal selected(List<MediaBean> list) {
        selected.clear();
        if (list != null) {
            selected.addAll(list);
        }
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        this.imageLoaderType = type;
        return this;
    }

    public RxGalleryFinal cropHideBottomControls(boolean hide) {
        this.cropHideBottomControls = hide;
        return this;
    }

    /**
     * Only stored here; the actual subscription is made in openGallery, which is why it must be
     * called before that.
     */
    public RxGalleryFinal subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /** After a single pick, this listener gets the picked file (the picker does not crop). */
    RxGalleryFinal cropListener(IRadioImageCheckedListener listener) {
        this.cropListener = listener;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openGallery() {
        // With no context nothing is subscribed and no dialog appears.
        if (context == null) {
            return;
        }
        Class eventType = radio ? ImageRadioResultEvent.class : ImageMultipleResultEvent.class;
        // subscribeWith returns the subscriber itself, which is a Disposable; the raw casts are
        // what let one wildcard subscriber serve either event class.
        final Disposable registration = subscriber == null ? null
                : (Disposable) RxBus.getDefault().toObservable(eventType).subscribeWith((RxBusResultDisposable) subscriber);
        // Runs synchronously on the calling thread before the dialog is built.
        final List<MediaBean> all = queryMedia();
        final List<MediaBean> checked = new ArrayList<>();
        // Each preselected bean is swapped for the store's own instance, so the grid compares
        // against fresh rows; entries no longer in the store are dropped.
        for (MediaBean bean : selected) {
            if (all.contains(bean)) {
                checked.add(all.get(all.indexOf(bean)));
            }
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(context);
        empty.setText(R.string.gallery_picker_empty);
        empty.setTextColor(Color.WHITE);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        // The empty label and the grid share the height by weight: with no media the label gets
        // weight 1 and the grid 0, otherwise the reverse, so only one of them takes space.
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, all.isEmpty() ? 1 : 0));
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, all.isEmpty() ? 0 : 1));
        final Button confirm = new Button(context);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Radio always allows 1; otherwise maxSize 0 or -3 becomes 1, and maxSize 9 stays 9.
        final int limit = radio ? 1 : Math.max(1, maxSize);
        // Shows "count of limit" through a two-argument string and disables confirm while nothing
        // is checked, so deliver never sees an empty list, which its get(0) depends on.
        final Runnable updateConfirm = () -> {
            confirm.setText(context.getString(R.string.gallery_picker_confirm, checked.size(), limit));
            confirm.setEnabled(!checked.isEmpty());
        };
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return all.size();
            }

            @Override
            public Object getItem(int position) {
                return all.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The store id doubles as the row id.
                return all.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is built on every call and convertView is not reused.
                FrameLayout cell = new FrameLayout(context);
                // A third of the grid's width as cell height gives roughly square cells for three
                // columns; before layout the width is 0, so the cell wraps its content.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView thumb = new ImageView(context);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                MediaBean bean = all.get(position);
                Glide.with(context).load(bean.getOriginalPath()).into(thumb);
                // Checked cells are drawn at half opacity; that is the only mark of selection.
                cell.setAlpha(checked.contains(bean) ? 0.5f : 1f);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        // A tap on a checked item unchecks it; in radio mode it replaces the one choice; in
        // multiple mode it is added only below the limit, so with limit 3 and three checked a
        // fourth tap does nothing.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            MediaBean bean = all.get(position);
            if (checked.contains(bean)) {
                checked.remove(bean);
            } else if (radio) {
                checked.clear();
                checked.add(bean);
            } else if (checked.size() < limit) {
                checked.add(bean);
            }
            // Redraws all cells so their opacity follows the new checked set, then refreshes the
            // button.
            adapter.notifyDataSetChanged();
            updateConfirm.run();
        });
        confirm.setOnClickListener(v -> {
            // Delivered before dismiss because dismissing disposes the subscription, and RxBus
            // keeps no past events for a late subscriber.
            deliver(checked);
            dialog.dismiss();
        });
        // Sets the button for the preselected count before the dialog first shows.
        updateConfirm.run();
        dialog.setContentView(root);
        // Runs on every way of closing, so the subscriber never outlives this dialog.
        dialog.setOnDismissListener(d -> {
            if (registration != null) {
                registration.dispose();
            }
        });
        dialog.show();
    }

    private void deliver(List<MediaBean> checked) {
        if (radio) {
            // The picked bean is copied into a crop bean with no crop path set, since no cropping
            // happens here.
            ImageCropBean crop = new ImageCropBean();
            crop.copyMediaBean(checked.get(0));
            RxBus.getDefault().post(new ImageRadioResultEvent(crop));
            if (cropListener != null) {
                // The listener receives the original file, called after the event has been posted.
                cropListener.cropAfter(new File(crop.getOriginalPath()));
            }
        } else {
            // The event gets its own copy rather than the live checked list.
            RxBus.getDefault().post(new ImageMultipleResultEvent(new ArrayList<>(checked)));
        }
    }

    /** The media store's pictures (GIFs only with gif()) or videos, newest first. */
    private List<MediaBean> queryMedia() {
        List<MediaBean> list = new ArrayList<>();
        // The URI picks which store table is read; video() alone decides it.
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: the reads below use fixed indexes 0 to 7, and index 7 (duration)
        // exists only in the video projection.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE};
        // Pictures exclude the image/gif MIME type unless gif() was called; video or gif queries
        // run unfiltered.
        String selection = video || gif ? null : MediaStore.MediaColumns.MIME_TYPE + "!=?";
        String[] args = video || gif ? null : new String[]{"image/gif"};
        // Newest first by DATE_ADDED; try-with-resources closes the cursor, and a null cursor
        // yields an empty list.
        try (Cursor c = context.getContentResolver().query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (c == null) {
                return list;
            }
            while (c.moveToNext()) {
                MediaBean bean = new MediaBean();
                bean.setId(c.getLong(0));
                bean.setOriginalPath(c.getString(1));
                bean.setMimeType(c.getString(2));
                bean.setWidth(c.getInt(3));
                bean.setHeight(c.getInt(4));
                bean.setCreateDate(c.getLong(5));
                bean.setLength(c.getLong(6));
                if (video) {
                    bean.setDuration(c.getLong(7));
                }
                // Rows without a file path are skipped, since thumbnails load from that path.
                if (bean.getOriginalPath() != null) {
                    list.add(bean);
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure of the query is logged, and the rows read before it are still
            // returned.
            android.util.Log.e("RxGalleryFinal", "media store query failed", e);
        }
        return list;
    }
}
