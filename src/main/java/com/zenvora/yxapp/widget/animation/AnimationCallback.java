/*
 * Has no default methods, so implementers must write both even when only one matters.
 */
package com.zenvora.yxapp.widget.animation;

/** Told when a frame animation starts and, for one-shot animations, when it has ended. */
public interface AnimationCallback {
    void onStart();

    void onEnd();
}
