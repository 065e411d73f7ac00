/*
 * Static pass-through to AnimationUtils.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads an animation resource for the alert dialogs (a set for the modal in/out animations).
 */
public class AnimationLoader {

    /**
     * id must name an anim resource; an unknown id makes the framework throw
     * Resources.NotFoundException.
     */
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
