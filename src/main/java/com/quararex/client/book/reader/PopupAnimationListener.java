/*
 * Ends the settings popup once its exit animation finishes: it dismisses the window immediately
 * and also posts a PopupDismissTask, which runs later on the calling thread's looper and dismisses
 * it again.
 */
package com.quararex.client.book.reader;

import android.os.Handler;
import android.view.animation.Animation;

final class PopupAnimationListener implements Animation.AnimationListener {
    final ReaderSettingPopup popup;

    PopupAnimationListener(final ReaderSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        new Handler().post(new PopupDismissTask(this));
        popup.popupWindow.dismiss();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
