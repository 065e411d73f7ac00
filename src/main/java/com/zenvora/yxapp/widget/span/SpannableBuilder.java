/*
 * Adds append variants that set spans over only the newly appended text, and an icon append that
 * shows a sized drawable in place of one space character. Every variant returns this for chaining
 * and treats null text as empty.
 */
package com.zenvora.yxapp.widget.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.Collection;

/**
 * A SpannableStringBuilder that appends text carrying spans, and icons sized in dp.
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder() {
        super();
    }

    public SpannableBuilder(CharSequence text) {
        // Null text starts the builder empty.
        super(text == null ? "" : text);
    }

    /** Appends text with every span in spans set over it. */
    public SpannableBuilder append(CharSequence text, Collection<?> spans) {
        // Start is taken before appending, so each span covers only the new text: "ab" followed by
        // "cd" puts the spans on 2 to 4.
        int start = length();
        append(text == null ? "" : text);
        if (spans != null) {
            for (Object span : spans) {
                // Exclusive at both ends, so text appended later does not widen the span. Setting
                // one span object again moves it, so an instance reused in two appends stays only
                // on the last one.
                setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /** Appends text with the given spans set over it. */
    public SpannableBuilder appendWithSpans(CharSequence text, Object... spans) {
        int start = length();
        append(text == null ? "" : text);
        if (spans != null) {
            for (Object span : spans) {
                setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /** Appends text with span set over it. */
    public SpannableBuilder append(CharSequence text, Object span) {
        // An argument whose static type is Collection picks the Collection overload instead; other
        // arguments are set as one span.
        return appendWithSpans(text, span);
    }

    /**
     * This and the next three methods only forward to appendWithSpans.
     */
    public SpannableBuilder appendSpans(CharSequence text, Object... spans) {
        return appendWithSpans(text, spans);
    }

    public SpannableBuilder appendWithSpan(CharSequence text, Object span) {
        return appendWithSpans(text, span);
    }

    public SpannableBuilder appendStyled(CharSequence text, Object... spans) {
        return appendWithSpans(text, spans);
    }

    public SpannableBuilder appendSpan(CharSequence text, Object... spans) {
        return appendWithSpans(text, spans);
    }

    public SpannableBuilder appendText(CharSequence text) {
        append(text == null ? "" : text);
        return this;
    }

    /** Appends the drawable resId, widthDp x heightDp, as an image in the text. */
    public SpannableBuilder appendIcon(Context context, int resId, int widthDp, int heightDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // A drawable that does not resolve leaves the text unchanged.
        if (drawable == null) {
            return this;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Bounds fix the drawn size; 16dp by 16dp at density 3 gives 48 by 48 px.
        drawable.setBounds(0, 0, Math.round(widthDp * density), Math.round(heightDp * density));
        int start = length();
        // One space is appended as the character the image stands in for; ALIGN_BASELINE puts the
        // image's bottom on the text baseline.
        append(" ");
        setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
