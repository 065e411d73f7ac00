/*
 * Static touch helpers: they attach PressFeedbackTouchListener, map a child's bounds into an
 * ancestor's coordinates, test points against slop-expanded bounds, look for an ancestor that
 * delays pressed state, build a rounded-rect path with chosen corners and set a color's alpha. The
 * touch slop is read once from the first view checked and then shared. mapRectToGroup reuses one
 * Matrix and one RectF per thread. isPointInGroupChild borrows Rects from a synchronized pool of
 * up to 12.
 */
package cn.com.calneren.widget.touch2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.util.Pools;

public class TouchUtils {
    /**
     * 0 until the first slop check, then the scaled touch slop of that view's context, used for
     * all later calls.
     */
    private static int touchSlop;

    /**
     * Per-thread caches, so callers on different threads never share a mutable Matrix or RectF.
     */
    private static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();


    /** Gives a clickable view press feedback: it dims while pressed (PressFeedbackTouchListener). */
    public static void applyTouchEffect(View view) {
        view.setOnTouchListener(new PressFeedbackTouchListener(0.6f));
    }

    /**
     * Starts from the child's local bounds (0, 0, width, height). Example: a 40×20 child at left
     * 100, top 50 in an unscrolled parent maps to (100, 50, 140, 70).
     */
    public static void getRectInGroup(ViewGroup parent,
                                      View child, Rect outRect) {
        outRect.set(0, 0, child.getWidth(), child.getHeight());
        mapRectToGroup(parent, child, outRect);
    }

    /**
     * The cached matrix is reset before reuse. Each mapped edge is rounded by adding 0.5 and
     * truncating, e.g. 12.6 becomes 13; negative values truncate toward zero.
     */
    static void mapRectToGroup(ViewGroup parent, View child, Rect recr) {
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            matrix.reset();
        }

        concatParentMatrices(parent, child, matrix);
        RectF boundsRectF = rectFCache.get();
        if (boundsRectF == null) {
            boundsRectF = new RectF();
            rectFCache.set(boundsRectF);
        }
        boundsRectF.set(recr);
        matrix.mapRect(boundsRectF);
        recr.set((int) (boundsRectF.left + 0.5f),
                (int) (boundsRectF.top + 0.5f),
                (int) (boundsRectF.right + 0.5f),
                (int) (boundsRectF.bottom + 0.5f));
    }

    /**
     * Recurses up to the level just below ancestor, then on the way back pre-multiplies each
     * parent's negative scroll, the view's left/top and its own transform, so points are mapped
     * from the child outward. The ancestor's own scroll is never subtracted. If ancestor is not in
     * the chain, the walk goes up to the topmost View parent.
     */
    private static void concatParentMatrices(final ViewParent ancestor,
                                             final View child,
                                             final Matrix recr) {
        final ViewParent parent = child.getParent();
        if (parent instanceof View) {
            final View pv = (View) parent;
            if (parent!=ancestor) {
                concatParentMatrices(ancestor, pv, recr);
                recr.preTranslate(-pv.getScrollX(), -pv.getScrollY());
            }
        }

        recr.preTranslate(child.getLeft(), child.getTop());
        // Skipping an identity transform avoids a needless matrix multiply.
        if (!child.getMatrix().isIdentity()) {
            recr.preConcat(child.getMatrix());
        }
    }


    /**
     * acquire returns null when the pool is empty, and obtainRect then allocates a new Rect.
     */
    private static final Pools.Pool<Rect> rectPool = new Pools.SynchronizedPool<>(12);

    private static Rect obtainRect() {
        Rect rect = rectPool.acquire();
        return rect == null ? new Rect() : rect;
    }

    /**
     * @return 如果给定的触摸事件位于可触摸区域中，则为 true
     */
    public static boolean isTouchInSlopBounds(View child, float xInParent, float yInParent) {
        if (child==null) {
            return false;
        }
        if (touchSlop<=0) {
            touchSlop = ViewConfiguration.get(child.getContext()).getScaledTouchSlop();
        }
        final float slop = touchSlop;
        final float negSlop = -slop;
        return (xInParent>=child.getLeft()+negSlop)
                && (yInParent>=child.getTop()+negSlop)
                && (xInParent<child.getRight()+slop)
                && (yInParent<child.getBottom()+slop);
    }

    private static void releaseRect(Rect toBeReleased) {
        // Emptied so a borrowed Rect never carries old bounds.
        toBeReleased.setEmpty();
        rectPool.release(toBeReleased);
    }

    public static boolean isPointInGroupChild(ViewGroup parent, View child,
                                              int xInParent, int yInParent) {
        // The pooled Rect is returned in finally after the containment test.
        Rect outRect = obtainRect();
        getRectInGroup(parent, child, outRect);
        try {
            return outRect.contains(xInParent, yInParent);
        } finally {
            releaseRect(outRect);
        }
    }

    /**
     * 将“按下反馈”触摸事件处理程序（在按下时更改视图透明度）应用到给定视图。
     */
    public static void applyPressFeedback(View view) {
        setPressFeedback(0.5f, view);
    }


    /**
     * Mask bits 1, 2, 4 and 8 round the top-left, top-right, bottom-right and bottom-left corners.
     * Radii are clamped to between 0 and half the width or height. A null path is replaced by a
     * new one; a given path is reset. Example: 100×40 with rx = ry = 30 clamps ry to 20, leaving
     * straight runs of 40 horizontally and 0 vertically.
     */
    public static Path buildRoundRectPath(
            Path path, float left, float top, float right, float bottom,
            float rx, float ry, int roundedMask) {
        if (path==null) {
            path = new Path();
        }
        final boolean topLeft = (roundedMask & 1)>0;
        final boolean topRight = (roundedMask & 2)>0;
        final boolean bottomRight = (roundedMask & 4)>0;
        final boolean bottomLeft = (roundedMask & 8)>0;

        path.reset();
        rx = rx<0 ? 0 : rx;
        ry = ry<0 ? 0 : ry;
        float width = right-left;
        float height = bottom-top;
        rx = rx>width/2 ? width/2 : rx;
        ry = ry>height/2 ? height/2 : ry;
        float widthMinusCorners = width-2*rx;
        float heightMinusCorners = height-2*ry;

        // Starts on the right edge just below the top-right corner and traces up, left, down and
        // right using relative moves. A rounded corner is a quadratic curve whose control point is
        // the sharp corner; a square corner is two lines through that point.
        path.moveTo(right, top+ry);
        if (topRight) {
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        } else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (topLeft) {
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        } else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bottomLeft) {
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (bottomRight) {
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        } else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        return path;
    }


    /**
     * Walks up through ViewGroup ancestors and returns true at the first whose
     * shouldDelayChildPressedState is true. It stops with false at the first parent that is not a
     * ViewGroup, such as the view root.
     */
    public static boolean hasPressDelayingParent(View view) {
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Coordinates are local to the view, and the frame width and height come from right - left and
     * bottom - top. Example: slop 8 and a 100-wide view accept x from -8 up to but not including
     * 108.
     */
    public static boolean isTouchInLocalSlopBounds(View view, float xInLocal, float yInLocal) {
        if (view==null) {
            return false;
        }
        if (touchSlop<=0) {
            touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        }
        final float slop = touchSlop;
        final float negSlop = -slop;
        return (xInLocal>=negSlop)
                && (yInLocal>=negSlop)
                && (xInLocal<(view.getRight()-view.getLeft()+slop))
                && (yInLocal<(view.getBottom()-view.getTop()+slop));
    }

    public static int withAlpha(float factor, int color) {
        // The factor is scaled to 0–255, truncated and clamped; 0.5 gives 127, and 1.2 clamps to
        // 255.
        final int alpha = Math.min(255, Math.max(0, (int)(factor * 255.0f)));
        // The low 24 bits are masked first, so adding the shifted alpha replaces the old alpha
        // byte without carrying into it.
        return (alpha<<24) + (color&0x00ffffff);
    }


    /**
     * 将“按下反馈”触摸事件处理程序（在按下时更改视图透明度）应用到给定视图。
     */
    public static void setPressFeedback(float pressedAlpha, View view) {
        // A null view is ignored; otherwise any touch listener already on the view is replaced.
        if (view != null) {
            view.setOnTouchListener(new PressFeedbackTouchListener(pressedAlpha));
        }
    }

}
