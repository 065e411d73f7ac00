/*
 * Checks ImageUtils.getTransformationMatrix by mapping single points through the Matrix it
 * returns. A 600x300 source is cropped or stretched into 300x300, and a 200x100 source is turned
 * 90 degrees into 100x200. Each mapped point is compared to the expected one within 0.01.
 */
package com.zenvora.yxapp.component.vision.detection;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class ImageUtilsTest {

    private static float[] map(Matrix m, float x, float y) {
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    @Test
    public void keepingAspectRatioCropsTheOverflowEvenly() {
        // Keeping the ratio uses the scale that fills the target: max(300/600, 300/300) = 1. The
        // 600-wide source therefore keeps its width, with 150 px overflowing on each side, so x
        // 150 maps to 0 and x 450 maps to 300.
        Matrix m = ImageUtils.getTransformationMatrix(600, 300, 300, 300, 0, true);
        // scale 1: a quarter of the width is cut off on each side
        assertArrayEquals(new float[]{0f, 0f}, map(m, 150, 0), 0.01f);
        assertArrayEquals(new float[]{300f, 300f}, map(m, 450, 300), 0.01f);
    }

    @Test
    public void stretchesEachAxisWithoutAspectRatio() {
        // Without the ratio, x scales by 300/600 = 0.5 and y by 300/300 = 1, so the source corners
        // land on the target corners.
        Matrix m = ImageUtils.getTransformationMatrix(600, 300, 300, 300, 0, false);
        assertArrayEquals(new float[]{0f, 0f}, map(m, 0, 0), 0.01f);
        assertArrayEquals(new float[]{300f, 300f}, map(m, 600, 300), 0.01f);
    }

    @Test
    public void quarterTurnSwapsTheAxes() {
        // After the turn, the 200x100 source is 100 wide and 200 tall, matching the target, so no
        // scaling is left and only the turn and a shift apply.
        Matrix m = ImageUtils.getTransformationMatrix(200, 100, 100, 200, 90, false);
        // clockwise: the source's top-left corner lands top-right
        assertArrayEquals(new float[]{100f, 0f}, map(m, 0, 0), 0.01f);
        assertArrayEquals(new float[]{0f, 200f}, map(m, 200, 100), 0.01f);
    }
}
