package com.fenrotia.adlib.libs.fixed;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    /**
     * A blink: the view fades to half and back in 600 ms. The caller sets the repeat count and
     * starts it.
     */
    public static ObjectAnimator createAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f);
        animator.setDuration(600);
        return animator;
    }
}
