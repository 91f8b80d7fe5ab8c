// Replacement for ViewAnimator (com.github.florent37:viewanimator): a fluent builder over Android's
// ObjectAnimator/AnimatorSet. Every builder (animate, andAnimate) runs together; each keeps its own
// duration, start delay and interpolator.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> builders = new ArrayList<>();
    AnimationListener.Start startListener;
    AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;
    private boolean cancelled;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    public ViewAnimator start() {
        cancel();
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.createAnimators());
        }
        cancelled = false;
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation does not report its end.
                if (!cancelled && stopListener != null) stopListener.onStop();
            }
        });
        animatorSet = set;
        set.start();
        return this;
    }

    /**
     * Here onStop is skipped for a cancelled run; ViewAnimator's own onStop still fires, since
     * AnimatorSet.cancel also ends the set.
     */
    public void cancel() {
        if (animatorSet != null) {
            cancelled = true;
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
