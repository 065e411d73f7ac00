/*
 * Material edge treatment that draws a triangular arrow on a straight edge. The tip sits at the
 * position passed as interpolation, unless a gravity and a non-zero offset place it a fixed
 * distance from the left or right end. The third argument scales the arrow's half-width and
 * height, and invertEdge flips the side the tip points to.
 */
package com.zenvora.yxapp.widget.shape;

import android.view.Gravity;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class ArrowEdgeTreatment extends EdgeTreatment {

    private final float arrowSize;
    private final boolean invertEdge;
    private final int gravity;
    private int offset;

    public ArrowEdgeTreatment(float arrowSize, boolean invertEdge, int gravity) {
        this.arrowSize = arrowSize;
        this.invertEdge = invertEdge;
        this.gravity = gravity;
    }

    public ArrowEdgeTreatment setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public void getEdgePath(float length, float interpolation, float verticalOffset, ShapePath shapePath) {
        float pivotX = interpolation;
        // Example: length 200, offset 10, arrowSize 8 and Gravity.LEFT put the tip at x 18. With
        // verticalOffset 1 the path runs to 10, to the tip at (18, -8), to 26, then to 200.
        if (gravity != 0 && offset != 0) {
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                pivotX = offset + arrowSize;
            } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                pivotX = length - offset - arrowSize;
            }
        }
        float arrowStartX = pivotX - (arrowSize * verticalOffset);
        float arrowEndY = invertEdge ? arrowSize * verticalOffset : -arrowSize * verticalOffset;

        shapePath.lineTo(arrowStartX, 0f);
        shapePath.lineTo(pivotX, arrowEndY);
        shapePath.lineTo(pivotX + arrowSize * verticalOffset, 0f);
        shapePath.lineTo(length, 0f);
    }
}
