/*
 * Draws a rounded rectangle filled with shadowPaint, inset by shadowRadius on every side, with an
 * optional blurred shadow offset by shadowDx/shadowDy. The style fields are package-private and
 * are filled in by ShadowLayout. Defaults apply only in the layout editor preview.
 */
package cn.com.calneren.widget.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

class ShadowView extends View {

    final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF r1 = new RectF();

    @ColorInt
    int backgroundColor;
    float cornerRadius;
    float shadowRadius;
    @ColorInt
    int shadowColor;
    float shadowDx;
    float shadowDy;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shadow layers on shapes other than text need software rendering on many Android
        // versions, so the view draws into a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Preview-only values so the editor shows a visible white card with a black shadow.
        if (isInEditMode()) {
            shadowRadius = 10;
            shadowColor = Color.BLACK;
            backgroundColor = Color.WHITE;
            shadowDx = 6;
            shadowDy = 6;
            cornerRadius = 10;
            shadowPaint.setColor(backgroundColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean needShadow = shadowRadius > 0f;
        // The inset leaves room for the blur inside the view. Example: width 220 and radius 10
        // give a rectangle from x = 10 to x = 210.
        r1.left = shadowRadius;
        r1.top = shadowRadius;
        r1.right = getWidth() - shadowRadius;
        r1.bottom = getHeight() - shadowRadius;
        // A radius of 0 or below draws a plain rounded rectangle with no shadow.
        if (needShadow) {
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        canvas.drawRoundRect(r1, cornerRadius, cornerRadius, shadowPaint);
        if (needShadow) {
            // Removes the shadow again so the shared paint is back to its plain fill for the next
            // draw.
            shadowPaint.clearShadowLayer();
        }
    }

}
