/*
 * Restarts restartAnimation on the logo each time the watched animation ends, provided canShake is
 * still false. Once canShake is true, no further animation is started from here. The start and
 * repeat callbacks are empty.
 */
package com.quararex.client.activity;

import android.view.animation.Animation;

final class SharkRestartAnimationListener implements Animation.AnimationListener {

    final SharkActivity sharkActivity;

    final Animation restartAnimation;

    SharkRestartAnimationListener(final SharkActivity activity, Animation animation) {
        sharkActivity = activity;
        restartAnimation = animation;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!sharkActivity.canShake) {
            sharkActivity.logo.startAnimation(restartAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
