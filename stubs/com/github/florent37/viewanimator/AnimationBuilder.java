// Replacement for ViewAnimator's AnimationBuilder (com.github.florent37:viewanimator): collects the
// property animations of some views with their own timing.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private long startDelay = 0;
    private Interpolator interpolator;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) { return property("alpha", alpha); }

    public AnimationBuilder rotation(float... rotation) { return property("rotation", rotation); }

    public AnimationBuilder rotationY(float... rotationY) { return property("rotationY", rotationY); }

    public AnimationBuilder scaleX(float... scaleX) { return property("scaleX", scaleX); }

    public AnimationBuilder scaleY(float... scaleY) { return property("scaleY", scaleY); }

    public AnimationBuilder translationY(float... y) { return property("translationY", y); }

    /** Animates the layout width in pixels. */
    public AnimationBuilder width(float... width) {
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(width);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = (int) (float) (Float) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            });
            animators.add(animator);
        }
        return this;
    }

    /** Pivot in pixels from the view's top. */
    public AnimationBuilder pivotY(float pivotY) {
        for (View view : views) view.setPivotY(pivotY);
        return this;
    }

    /**
     * Here duration, start delay and interpolator apply to this builder's animators only;
     * ViewAnimator's own builder hands them to the whole ViewAnimator, so there the last value set
     * applies to every view.
     */
    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.startListener = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    List<Animator> createAnimators() {
        for (Animator animator : animators) {
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            if (interpolator != null) animator.setInterpolator(interpolator);
        }
        return animators;
    }
}
