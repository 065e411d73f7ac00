/*
 * getSize sets the line's ascent and descent around the drawable's height, and draw places the
 * drawable midway between the line's top and bottom.
 */
package com.zenvora.yxapp.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中的ImageSpan
 *
 * */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint
    ) {
        Drawable drawable = getDrawable();
        canvas.save();
        // The drawn height is taken from the bounds' bottom. Example: top 0, bottom 60 and a
        // bounds bottom of 40 give a shift of 10.
        int drawHeight = drawable.getBounds().bottom;
        int transY = (bottom - top - drawHeight) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Drawable drawable = getDrawable();
        if (fmi != null) {
            Paint.FontMetricsInt parentFm = paint.getFontMetricsInt();
            int fontHeight = parentFm.bottom - parentFm.top;
            Rect bound = drawable.getBounds();
            int drawHeight = bound.bottom - bound.top;
            // Example: font top -20, bottom 6 and a drawable 40 high give valign 20 and delta 6,
            // so ascent is -26 and descent is 14. This shifts the band up by a quarter of the font
            // height.
            int valign = drawHeight / 2;
            int delta = fontHeight / 4;
            fmi.top = fmi.ascent = -valign - delta;
            fmi.descent = fmi.bottom = valign - delta;
        }
        Rect bounds = drawable.getBounds();
        return bounds.right;
    }
}
