package com.belmerix.launcher3.view.animator;

import android.animation.Animator;

/**
 * An animator listener for callers that only care about the end.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {
    @Override public void onAnimationStart(Animator animation) { }
    @Override public void onAnimationCancel(Animator animation) { }
    @Override public void onAnimationRepeat(Animator animation) { }
}
