package com.zenvora.yxapp.component.vision.classifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpVisionScratchTest {
    @Test
    public void t() throws Exception {
        try {
            ClassifierFactory.create(RuntimeEnvironment.getApplication(), ClassifierFactory.Model.QUANTIZED_EFFICIENTNET, ClassifierFactory.Device.CPU, -1);
        } catch (Exception e) { System.out.println("VISION-CAUGHT " + e); }
        try {
            com.zenvora.yxapp.component.vision.detection.ObjectDetector.create(RuntimeEnvironment.getApplication(), "detect.tflite", "labelmap.txt", 300, true);
        } catch (Exception e) { System.out.println("VISION-CAUGHT " + e); }
    }
}
