/*
 * A text view that can outline its text. When a positive stroke width is set from layout
 * attributes, onDraw first draws the text as a stroke in the stroke colour, and then the normal
 * draw paints the filled text on top. The constructors chain to the three-argument one. Without
 * attributes, the defaults are white and width 0, which means no outline.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvora.yxapp.R;

public class StrokeTextView extends AppCompatTextView {

    private final TextPaint strokePaint = new TextPaint();
    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = attributes.getColor(0, Color.WHITE);
            strokeWidth = attributes.getDimension(1, 0.0f);
            attributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The stroke paint is copied from the view's paint on every draw, so changes to text
            // size or typeface also reach the outline.
            strokePaint.set(getPaint());
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            String text = getText().toString();
            // Centres the outline across the full view width. For example, a 200px view with text
            // measuring 120px gives x = 40.
            float x = (getWidth() - strokePaint.measureText(text)) / 2;
            float y = getBaseline();
            canvas.drawText(text, x, y, strokePaint);
        }

        // Drawn after the outline, so the filled text covers the inner half of the stroke.
        super.onDraw(canvas);
    }
}
