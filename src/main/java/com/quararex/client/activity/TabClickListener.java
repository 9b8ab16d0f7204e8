/*
 * Click handler bound to one tab. It switches the ViewPager to the fixed tabIndex given at
 * construction, so each tab view needs its own instance.
 */
package com.quararex.client.activity;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    final BookStoreActivity activity;

    private int tabIndex = 0;

    public TabClickListener(BookStoreActivity activity,
            int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
        this.activity.viewPager.setCurrentItem(this.tabIndex);
    }
}
