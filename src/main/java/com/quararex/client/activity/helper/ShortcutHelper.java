package com.quararex.client.activity.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import cn.sw.ui.R;

import com.quararex.client.activity.LoadingActivity;
import com.quararex.client.configure.SettingsPrefs;

public final class ShortcutHelper
{

    public ShortcutHelper(Activity activity)
    {
        this.activity = activity;
    }

    public final void refreshShortcut()
    {
        Intent uninstallIntent;
        ComponentName component;
        String className;
        Intent installIntent;
        android.content.Intent.ShortcutIconResource iconResource;
        // remove the existing shortcut before installing a new one
        uninstallIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        className = activity.getPackageName() + "." + activity.getLocalClassName();
        component = new ComponentName(activity.getPackageName(), className);
        uninstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (new Intent(Intent.ACTION_MAIN)).setComponent(component).addCategory(Intent.CATEGORY_LAUNCHER));
        activity.sendBroadcast(uninstallIntent);
       
        installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        iconResource = android.content.Intent.ShortcutIconResource.fromContext(activity, com.quararex.client.r367495779.R.drawable.ic_launcher);
        Intent launchIntent = new Intent(activity, LoadingActivity.class);
        installIntent.putExtra("duplicate", false);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
       
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        activity.sendBroadcast(installIntent);
        SettingsPrefs.getInstance().markShortcutCreated(activity);
       
        return;  
    }

    private Activity activity;
}
