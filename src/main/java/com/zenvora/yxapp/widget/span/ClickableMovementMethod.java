/*
 * Lets a TextView's ClickableSpans be clicked by touch and stepped through with D-pad or arrow
 * keys. When no link applies, it falls back to ScrollingMovementMethod scrolling. getInstance
 * returns one lazily created instance, so its clickCanceled flag is shared by every widget that
 * uses it. Touch DOWN selects the span under the finger and touch UP clicks it. Key navigation
 * goes through navigateClickable, which looks only at spans on visible lines. The static
 * pressMarker span is set by onTakeFocus and cleared by initialize, and it makes navigation start
 * from the end of the text.
 */
package com.zenvora.yxapp.widget.span;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends ScrollingMovementMethod {
    private static ClickableMovementMethod instance = null;

    /**
     * Zero-length marker span; as a NoCopySpan it is not carried over when the text is copied.
     */
    private static Object pressMarker = new NoCopySpan.Concrete();
    /**
     * Reset on every ACTION_DOWN; an ACTION_UP over a link clicks only while this is false.
     */
    private boolean clickCanceled = false;

    // action: 1 = click the selected span, 2 = select the previous span, 3 = select the next span
    private boolean navigateClickable(int action, TextView widget, Spannable buffer) {
        // The visible band runs from the scroll position down one view height less the vertical
        // padding. It is then mapped to the first and last visible lines and their character
        // offsets.
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top + widget.getHeight() - padding;

        int start = layout.getLineForVertical(top);
        int end = layout.getLineForVertical(bottom);

        int selectionStart = layout.getLineStart(start);
        int selectionEnd = layout.getLineEnd(end);

        // Only links that overlap visible text can be moved to.
        ClickableSpan[] links = buffer.getSpans(selectionStart, selectionEnd, ClickableSpan.class);

        int selectionLeft = Selection.getSelectionStart(buffer);
        int selectionRight = Selection.getSelectionEnd(buffer);
        // Orders the two ends because the selection may be reversed; case 2 sets it end-first.
        int select_start = Math.min(selectionLeft, selectionRight);
        int select_end = Math.max(selectionLeft, selectionRight);

        // There is no selection but the marker is present, so act as if the caret sat at the very
        // end of the text.
        if ((select_start < 0) && (buffer.getSpanStart(pressMarker) >= 0)) {
            select_start = select_end = buffer.length();
        }

        // The selection lies past the visible text, so moving back picks the last visible link and
        // moving forward finds none.
        if (select_start > selectionEnd) {
            select_start = Integer.MAX_VALUE;
            select_end = Integer.MAX_VALUE;
        }

        // The selection lies above the visible text, so moving forward picks the first visible
        // link. An empty or absent selection lets either direction consider every visible link.
        if (select_end < selectionStart) {
            select_start = -1;
            select_end = -1;
        }

        switch (action) {
            case 1:
                // A click needs a non-empty selection covering exactly one ClickableSpan. The
                // method returns false even after clicking, so onKeyDown still passes the key to
                // the superclass.
                if (select_start == select_end) {
                    return false;
                }
                ClickableSpan[] candidates = buffer.getSpans(select_start,
                        select_end, ClickableSpan.class);

                if (candidates.length != 1) {
                    return false;
                }
                candidates[0].onClick(widget);
                return false;

            case 2:
                // Picks the visible link with the largest end that still lies before the
                // selection's end, or any link if the selection is empty. Example: with links at
                // 5..9 and 20..25 and 20..25 selected, this chooses 5..9.
                int bestEnd = -1;
                int bestStart = -1;
                for (int i = 0; i < links.length; i++) {
                    int spanEnd = buffer.getSpanEnd(links[i]);

                    if ((spanEnd < select_end) || (select_start == select_end)) {
                        if (spanEnd > bestEnd) {
                            bestStart = buffer.getSpanStart(links[i]);
                            bestEnd = spanEnd;
                        }
                    }
                }
                if (bestStart >= 0) {
                    Selection.setSelection(buffer, bestEnd, bestStart);
                    return true;
                }
                break;

            case 3:
                // Picks the link with the smallest start after the selection's start. Example:
                // with 5..9 selected, this chooses 20..25.
                int nextEnd = Integer.MAX_VALUE;
                int nextStart = Integer.MAX_VALUE;
                for (int i = 0; i < links.length; i++) {
                    int spanStart = buffer.getSpanStart(links[i]);
                    if (((spanStart > select_start) || (select_start == select_end)) && (spanStart < nextStart)) {
                        nextEnd = buffer.getSpanEnd(links[i]);
                        nextStart = spanStart;
                    }
                }
                if (nextEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, nextStart, nextEnd);
                    return true;
                }
                break;
        }
        return false;
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        // Down and right move to the next link and scroll only when there is none.
        if (navigateClickable(3, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
        text.removeSpan(pressMarker);
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        // Up and left move to the previous link before falling back to scrolling.
        if (navigateClickable(2, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:

                // Only the first press of centre or Enter tries a click; key repeats and unhandled
                // presses go to the superclass.
                if ((event.getRepeatCount() == 0) && (navigateClickable(1, widget, buffer))) {
                    return true;
                }
        }

        return super.onKeyDown(widget, buffer, keyCode, event);
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        // Key-up events are never reported as handled.
        return false;
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
        Selection.removeSelection(buffer);
        // Bit 1 is set for View.FOCUS_BACKWARD, FOCUS_UP and FOCUS_LEFT. For those directions the
        // zero-length marker at 0 makes navigation start from the end; for any other direction the
        // marker is removed.
        if ((dir & 1) != 0) {
            buffer.setSpan(pressMarker, 0, 0, 34);
        } else
            buffer.removeSpan(pressMarker);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.clickCanceled = false;
        }
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN)) {
            // Maps the touch into layout coordinates by removing padding and adding scroll, then
            // finds the line and the character offset under it.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            // DOWN selects the first link at that offset and UP clicks it unless the click is
            // cancelled. Returning true reports the event as handled.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (!this.clickCanceled) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // No link is under the touch, so the selection is cleared and the event is
                // reported as unhandled.
                Selection.removeSelection(buffer);
                buffer.removeSpan(buffer);
                return false;
            }
        }
        // Other actions, such as moves, are not handled.
        return false;
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (navigateClickable(3, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (navigateClickable(2, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }
}
