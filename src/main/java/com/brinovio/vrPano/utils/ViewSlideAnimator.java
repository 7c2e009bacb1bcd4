/*
 * Slides a view down out of sight and back with a 300 ms fast-out-slow-in animation. Only
 * translationY changes, so the layout stays the same. slideIn returns the view to translation 0
 * whatever distance slideOut used, so the two work as a pair.
 */
package com.brinovio.vrPano.utils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class ViewSlideAnimator {
    /**
     * One shared interpolator gives both directions the same easing.
     */
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    public static void slideOut(View view, ViewPropertyAnimatorListener listener) {
        // The distance is the view's height, plus its bottom margin when it has margin params. For
        // example, a view 120 px tall with a 16 px margin moves 136 px.
        int yOffset = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp =
                params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
        if (mlp != null) {
            yOffset = view.getHeight() + mlp.bottomMargin;
        }

        // withLayer draws the view in a hardware layer for the length of the animation; the
        // listener gets its start, end and cancel callbacks.
        ViewCompat.animate(view)
                .translationY(yOffset)
                .setDuration(300)
                .setListener(listener)
                .setInterpolator(interpolator)
                .withLayer()
                .start();
    }

    public static void slideIn(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view)
                .translationY(0)
                .setDuration(300)
                .setListener(listener)
                .setInterpolator(interpolator)
                .withLayer()
                .start();
    }
}
