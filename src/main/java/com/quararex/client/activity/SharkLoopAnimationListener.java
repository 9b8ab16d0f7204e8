/*
 * When the watched animation ends, starts loopAnimation on the logo, but only while canShake is
 * false. Set on loopAnimation itself, this repeats the animation until shaking is allowed. It
 * stops at the first end after canShake becomes true.
 */
package com.quararex.client.activity;

import android.view.animation.Animation;

final class SharkLoopAnimationListener implements Animation.AnimationListener {

    final SharkActivity sharkActivity;

    final Animation loopAnimation;

    SharkLoopAnimationListener(final SharkActivity activity, Animation animation) {
        sharkActivity = activity;
        loopAnimation = animation;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!sharkActivity.canShake) {
            sharkActivity.logo.startAnimation(loopAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
