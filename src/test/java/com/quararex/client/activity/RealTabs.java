package com.quararex.client.activity;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that replace Robolectric's stand-ins for TabHost, its TabSpec, TabActivity and ActivityGroup with
 * none, so the main screen's tabs run the framework's own code: indicators in the TabWidget and
 * each tab's activity started by the LocalActivityManager (see also AppRun.appWithoutServer).
 * The start example lists them in @Config(shadows = ...); the tests leave Robolectric's own.
 */
public final class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}
}
