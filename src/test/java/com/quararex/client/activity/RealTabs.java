/*
 * Shadow classes with no implementations of their own, so Robolectric runs the real TabHost,
 * TabSpec, TabActivity and ActivityGroup code; only getParent is taken over.
 */
package com.quararex.client.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that replace Robolectric's stand-ins for TabHost, its TabSpec, TabActivity and ActivityGroup with
 * none, so the main screen's tabs run the framework's own code: indicators in the TabWidget and
 * each tab's activity started by the LocalActivityManager (see also AppRun.appWithoutServer), whose
 * getParent() answers the parent that the framework gave it, as on a device.
 * robolectric.properties gives them to every test, so each screen is reached as the start reaches it.
 */
public final class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Reads mParent straight from the real activity. Tabs and Group extend Child, so
			// screens that are themselves a TabActivity or ActivityGroup keep this getParent too.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Child {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}
}
