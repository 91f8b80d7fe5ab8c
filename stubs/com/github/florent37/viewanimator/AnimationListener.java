// Replacement for ViewAnimator's listener types (com.github.florent37:viewanimator): the callbacks
// a ViewAnimator calls when its animation starts and when it ends.
package com.github.florent37.viewanimator;

public class AnimationListener {

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
