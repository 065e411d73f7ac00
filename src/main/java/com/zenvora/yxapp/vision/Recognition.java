package com.zenvora.yxapp.vision;

import android.graphics.RectF;

/**
 * 机器学习识别后的写出信息
 */
public class Recognition {
    /**
     * A unique identifier for what has been recognized. Specific to the class, not the instance of
     * the object.
     */
    private final String category;

    /**
     * Display title for the recognition.
     */
    private final String title;

    /**
     * A sortable score for how good the recognition is relative to others. Higher should be better.
     */
    private final Float confidence;

    /**
     * Optional location within the source image for the location of the recognized object.
     */
    private RectF location;

    public Recognition(String category, String title, Float confidence, RectF location) {
        this.category = category; // 分类
        this.title = title;       // 标题
        this.confidence = confidence;
        this.location = location;
    }

    public Float getConfidence() {
        return confidence;
    }

    public RectF getLocation() {
        // Throws if location is null, even though the field is documented as optional.
        return new RectF(location);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        String resultString = "";
        if (category != null) {
            resultString += "[" + category + "] ";
        }
        if (title != null) {
            resultString += title + " ";
        }
        if (confidence != null) {
            // Confidence is treated as a fraction, so 0.873 prints as "(87.3%)".
            resultString += String.format("(%.1f%%) ", confidence * 100.0f);
        }
        if (location != null) {
            resultString += location + " ";
        }
        return resultString.trim();
    }
}
