/*
 * Holds two centered children in one frame: a ProgressBar, and a vertical group of image and text.
 * setState chooses which child shows, or hides the whole view, and the view starts in the loading
 * state. The other setters only change the content or the retry listener, and several methods are
 * plain aliases.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvora.yxapp.R;

/**
 * A list's placeholder: state 1 shows a spinner, state 2 hides the whole view (content loaded), any
 * other state shows the empty/error page (image and text, id tv_empty_content); tapping that page
 * calls the retry listener.
 */
public class EmptyLoadingView extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    private final ProgressBar progress;
    private final LinearLayout emptyGroup;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private View.OnClickListener retryListener;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyGroup = new LinearLayout(context);
        emptyGroup.setOrientation(LinearLayout.VERTICAL);
        emptyGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyImage = new ImageView(context);
        emptyGroup.addView(emptyImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setId(R.id.tv_empty_content);
        emptyText.setGravity(Gravity.CENTER);
        emptyGroup.addView(emptyText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener sits on the group, which is gone while loading, so taps on the spinner
        // never retry. It passes this whole view, not the group, to retryListener.
        emptyGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(EmptyLoadingView.this);
                }
            }
        });
        addView(emptyGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new view therefore shows the spinner until told otherwise.
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        // Hides only this view and leaves the children's visibility as it was; the next visible
        // state sets both children again.
        if (state == STATE_LOADED) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Traced: state 1 shows the spinner and hides the group; state 3 hides the spinner and
        // shows the group.
        progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        emptyGroup.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
    }

    /**
     * setStatus and setLoadState behave exactly like setState.
     */
    public void setStatus(int status) {
        setState(status);
    }

    public void setLoadState(int state) {
        setState(state);
    }

    /** Sets the empty page's text and image without changing the state. */
    public void setEmpty(String message, int imageRes) {
        emptyText.setText(message);
        emptyImage.setImageResource(imageRes);
    }

    /**
     * Alias of setEmpty.
     */
    public void setEmptyContent(String message, int imageRes) {
        setEmpty(message, imageRes);
    }

    /** Shows the empty page with this text and image. */
    public void showEmpty(String message, int imageRes) {
        // Same result as setState with a value other than loading or loaded, plus the new content.
        setEmpty(message, imageRes);
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        emptyGroup.setVisibility(VISIBLE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Alias of setRetryListener; the listener is read at tap time, so it can be replaced later.
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        setRetryListener(listener);
    }
}
