/*
 * Only the end callback acts; the start and repeat callbacks are empty.
 */
package com.quararex.client.activity;

import android.view.animation.Animation;

/**
 * When the animation finishes, starts shakeDetector and then lets the activity accept shakes.
 */
final class SharkAnimationDoneListener implements Animation.AnimationListener {

    final SharkActivity sharkActivity;

    SharkAnimationDoneListener(SharkActivity activity) {
        sharkActivity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The detector is started before enableShake is called. SharkStartCallback.onShake stops
        // this same detector on each shake.
        sharkActivity.shakeDetector.start();
        sharkActivity.enableShake();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
