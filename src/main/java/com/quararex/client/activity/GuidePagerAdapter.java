/*
 * Serves the activity's prebuilt pages list to a ViewPager, using each page view itself as the
 * item key.
 */
package com.quararex.client.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        // Only detaches the view. It stays in pages, so the same view can be added again later.
        container.removeView((View) this.activity.pages.get(position));
    }

    @Override
    public final int getCount() {
        return this.activity.pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The returned key is the view just added, which is why isViewFromObject can compare by
        // identity.
        container.addView((View) this.activity.pages.get(position));
        return this.activity.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
