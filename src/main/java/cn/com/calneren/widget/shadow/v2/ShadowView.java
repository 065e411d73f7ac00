/*
 * Draws one filled rounded rectangle with an optional blurred drop shadow. The shape and colour
 * fields are read on every draw, and the path is rebuilt each pass through
 * TouchUtils.buildRoundRectPath. The view uses a software layer so that the paint's shadow layer
 * shows on a path and not only on text.
 */
package cn.com.calneren.widget.shadow.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import cn.com.calneren.widget.touch2.TouchUtils;

public class ShadowView extends View {
    int cornerFlags = 15;
    float cornerRadius;
    float shadowDx;
    float shadowDy;
    float shadowRadius;
    int shadowColor;
    int fillColor;
    Path path = new Path();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowView(Context context) {
        super(context);

        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        setWillNotDraw(false);
    }

    protected void updateShadow() {
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();

        // The rectangle is inset by shadowRadius inside the padding so the blur has room to show.
        // For example, width 100 with no padding and shadowRadius 8 gives left 8 and right 92.
        float left = shadowRadius + getPaddingLeft();
        float top = shadowRadius + getPaddingTop();
        float right = getWidth() - getPaddingRight() - shadowRadius;
        float bottom = getHeight() - getPaddingBottom() - shadowRadius;

        path = TouchUtils.buildRoundRectPath(path, left, top, right, bottom, cornerRadius, cornerRadius, cornerFlags);

        paint.setColor(fillColor);
        // A zero shadowColor skips the shadow. The layer is cleared after drawing so the shared
        // paint never carries a stale shadow.
        if (shadowColor != 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        canvas.drawPath(path, paint);

        if (shadowColor != 0) {
            paint.clearShadowLayer();
        }

        canvas.restoreToCount(saveCount);
    }
}
