/*
 * When the animation ends, clears resultLayout before calling showResults with the list given at
 * construction. New results therefore replace the old views instead of being added after them. The
 * start and repeat callbacks do nothing.
 */
package com.quararex.client.activity;

import android.view.animation.Animation;

import java.util.List;

final class SharkListRefreshListener implements Animation.AnimationListener {

    final SharkActivity sharkActivity;

    final List items;

    SharkListRefreshListener(SharkActivity activity, List items) {
        sharkActivity = activity;
        this.items = items;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        sharkActivity.resultLayout.removeAllViews();
        sharkActivity.showResults(items);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

}
