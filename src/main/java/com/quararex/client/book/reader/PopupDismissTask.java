/*
 * Runnable that dismisses the popup window reached through the listener's popup, posted when the
 * exit animation ends.
 */
package com.quararex.client.book.reader;

final class PopupDismissTask implements Runnable {
    final PopupAnimationListener listener;

    PopupDismissTask(PopupAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.popup.popupWindow.dismiss();
    }
}
