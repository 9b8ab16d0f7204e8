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
        Intent intent;
        ComponentName componentname;
        String s;
        Intent intent1;
        android.content.Intent.ShortcutIconResource shortcuticonresource;
        // remove the existing shortcut before installing a new one
        intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
        s = activity.getPackageName() + "." + activity.getLocalClassName();
        componentname = new ComponentName(activity.getPackageName(), s);
        intent.putExtra("android.intent.extra.shortcut.INTENT", (new Intent("android.intent.action.MAIN")).setComponent(componentname).addCategory("android.intent.category.LAUNCHER"));
        activity.sendBroadcast(intent);
       
        intent1 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcuticonresource = android.content.Intent.ShortcutIconResource.fromContext(activity, com.quararex.client.r367495779.R.drawable.ic_launcher);
        Intent intent3 = new Intent(activity, LoadingActivity.class);
        intent1.putExtra("duplicate", false);
        intent3.setAction("android.intent.action.MAIN");
        intent3.addCategory("android.intent.category.LAUNCHER");
       
        intent1.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
        intent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", shortcuticonresource);
        intent1.putExtra("android.intent.extra.shortcut.INTENT", intent3);
        activity.sendBroadcast(intent1);
        SettingsPrefs.getInstance().markShortcutCreated(activity);
       
        return;  
    }

    private Activity activity;
}
