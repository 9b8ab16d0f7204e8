/*
 * Slides the bottomLine tab indicator when the ViewPager selects a page, and loads that page's
 * WebFragment. The activity holds the shared state: currentIndex is the previously selected tab,
 * and offsetOne to offsetThree are the x offsets of tabs 1 to 3, with tab 0 at offset 0. Each
 * selection animates from the old tab's offset to the new tab's offset, then records the new
 * index.
 */
package com.quararex.client.activity;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alex.log.ALog;
import com.quararex.client.activity.catalogue.WebFragment;

public final class BookStorePageChangeListener implements ViewPager.OnPageChangeListener {

    final BookStoreActivity activity;

    public BookStorePageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Only logs, so scroll state changes never move the indicator.
        ALog.e("onPageScrollStateChanged");
    }

    @Override
    public final void onPageScrolled(int position,
            float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The animation runs from the previous tab's offset to the selected tab's offset. For
        // example, moving from page 1 to page 3 uses TranslateAnimation(offsetOne, offsetThree, 0,
        // 0).
        Animation animation = null;
        switch (position) {
            case 0: {
                if (this.activity.currentIndex == 1) {
                    animation = new TranslateAnimation(this.activity.offsetOne, 0, 0, 0);
                } else if (this.activity.currentIndex == 2) {
                    animation = new TranslateAnimation(this.activity.offsetTwo, 0, 0, 0);
                } else if (this.activity.currentIndex == 3) {
                    animation = new TranslateAnimation(this.activity.offsetThree, 0, 0, 0);
                }
                break;
            }
            case 1: {
                if (this.activity.currentIndex == 0) {
                    animation = new TranslateAnimation(0, this.activity.offsetOne, 0, 0);
                } else if (this.activity.currentIndex == 2) {
                    animation = new TranslateAnimation(this.activity.offsetTwo, this.activity.offsetOne, 0, 0);
                } else if (this.activity.currentIndex == 3) {
                    animation = new TranslateAnimation(this.activity.offsetThree, this.activity.offsetOne, 0, 0);
                }
                break;
            }
            case 2: {
                if (this.activity.currentIndex == 0) {
                    animation = new TranslateAnimation(0, this.activity.offsetTwo, 0, 0);
                } else if (this.activity.currentIndex == 1) {
                    animation = new TranslateAnimation(this.activity.offsetOne, this.activity.offsetTwo, 0, 0);
                } else if (this.activity.currentIndex == 3) {
                    animation = new TranslateAnimation(this.activity.offsetThree, this.activity.offsetTwo, 0, 0);
                }
                break;
            }
            case 3: {
                if (this.activity.currentIndex == 0) {
                    animation = new TranslateAnimation(0, this.activity.offsetThree, 0, 0);
                } else if (this.activity.currentIndex == 1) {
                    animation = new TranslateAnimation(this.activity.offsetOne, this.activity.offsetThree, 0, 0);
                } else if (this.activity.currentIndex == 2) {
                    animation = new TranslateAnimation(this.activity.offsetTwo, this.activity.offsetThree, 0, 0);
                }
                break;
            }
            default:
                break;
        }

        // currentIndex must change before the fragment lookup below, which reads it. The next
        // selection also reads it as the starting tab.
        this.activity.currentIndex = position;
        ((WebFragment) this.activity.fragments.get(this.activity.currentIndex)).load();
        // Fill-after keeps the line at the target offset once the 300 ms slide ends. Without it,
        // the view would return to its layout position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        this.activity.bottomLine.startAnimation(animation);
    }

}
