/*
 * Wraps the inflated layout in a FrameLayout that owns the swipe handling, so the content can
 * shift inside it while the frame stays put. The constructor styles the window once.
 * setContentView then builds the wrapper, attaches the touch listener, sizes the window and runs
 * the subclass hook last.
 */
package cn.com.calneren.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog at the top of the screen, full width. setContentView(int) inflates the layout and then
 * calls onContentViewCreated(view). While draggable (the default) the sheet
 * can be swiped up: past a third of its height it is dismissed, otherwise it slides back.
 */
public class TopSheetDialog extends Dialog {

    private boolean draggable = true;

    /**
     * requestFeature must happen here, before any content exists; the window also loses its
     * background and the dimming behind it.
     */
    public TopSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout frame = new FrameLayout(getContext());
        // Inflating against frame without attaching gives the view FrameLayout params, and the
        // view is then added by hand.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, frame, false);
        frame.addView(view);
        attachDrag(frame, view);
        super.setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        onContentViewCreated(view);
    }

    /** The content view was inflated; subclasses bind it. */
    protected void onContentViewCreated(View view) {
    }

    private void attachDrag(final FrameLayout frame, final View content) {
        frame.setOnTouchListener(new View.OnTouchListener() {
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!draggable) {
                    // The flag is read on every touch, so changing it takes effect at once.
                    // Touches consumed by a child of the content never reach this listener.
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        // Consuming DOWN is what makes the following MOVE and UP events arrive
                        // here.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Clamped so the sheet only moves up: a press at 400 with the finger at
                        // 250 gives −150, and with the finger at 450 gives 0.
                        content.setTranslationY(Math.min(0f, event.getRawY() - downY));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // With a height of 300 the sheet is dismissed once dragged more than 100
                        // up. The offset is then reset so that a dialog shown again starts in
                        // place.
                        if (-content.getTranslationY() > content.getHeight() / 3f) {
                            dismiss();
                            content.setTranslationY(0f);
                        } else {
                            content.animate().translationY(0f).setDuration(150).start();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
