/*
 * Acts as the Application object. On startup it configures the image loader, publishes itself and
 * its package data into AppInfo, picks and creates the storage folders, and hands the context to
 * the book, API, reader, settings and analytics singletons. It also keeps the list of live
 * activities, filled by addActivity and pruned by the lifecycle callback registered in onCreate,
 * plus a set of marked string keys. exitApp runs a two-press exit: the first press arms the
 * exiting flag for two seconds through ExitResetTask, and a second press inside that window
 * finishes every listed activity and ends the process.
 */
package com.quararex.client.configure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.sw.ui.R;

import com.alex.http.AHttpInit;
import com.alex.log.ALog;
import com.alex.log.ALogCaptain;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.reader.ReaderSettings;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class ConfigureApp extends Application
{	
	/**
	 * Read once in onCreate to switch the debug output of the analytics, log and HTTP helpers.
	 */
	public static boolean debugMode = false;
	/**
	 * Used as a set in which each key maps to itself; Hashtable rejects null, so markKey(null)
	 * throws.
	 */
	private Hashtable markedKeys = new Hashtable();
	private AppInfo appInfo = AppInfo.getInstance();
	private SettingsPrefs settings = SettingsPrefs.getInstance();

	/**
	 * Volatile because ExitResetTask clears it on the Timer thread while exitApp reads it on the
	 * caller's thread.
	 */
	volatile Boolean exiting = false;
    private Toast exitToast = null ;
    /**
     * Null until onCreate creates it, so addActivity must not run before then.
     */
    private List activities = null;
    
	public final void exitApp()
	{
		// On the first press this shows the hint and reopens the window after 2000 ms; a second
		// press while the flag is still true shuts down.
		if(exiting==false) 
		{
			exiting = true;
			exitToast = ToastHelper.makeToast(this, cn.sw.ui.R.string.g_msg_exit);
            Timer exitTimer = new Timer();
            exitTimer.schedule(new ExitResetTask(this), 2000);
		}
		else 
		{
			if(exitToast != null)
            {
				exitToast.cancel();
            }
            markedKeys.clear();
            closeAllActivities();
            ActivityManager activityMgr= (ActivityManager) ConfigureApp.this .getSystemService(ACTIVITY_SERVICE);
			activityMgr.restartPackage(getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
            activityMgr.killBackgroundProcesses(getPackageName());
            
		}
	}
	
	private void closeAllActivities() {
		// Finishes every activity still listed, then ends the VM with exit status 0.
		if(activities!=null&&activities.size()>0)   
        {   
          for(Activity a : (List<Activity>) activities)   
          {   
            a.finish();
          }   
        }   
        System.exit(0);    
		
	}

	public final void addActivity(Activity activity) {
		// Adds each activity at most once; the empty-list branch skips the contains check since
		// nothing could match.
		if(activities!=null&&activities.size()>0){  
            if (!activities.contains(activity)) {   
            	activities.add(activity);   
           }  
        }  else {
        	activities.add(activity);
        }
		
	}

	public final void markKey(String key)
	{
		// A marked key stays until the second exitApp press clears the table.
		markedKeys.put(key, key);
	}
	
	public final boolean isKeyMarked(String key)
	{
		return markedKeys.containsKey(key);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		// Created before the callbacks are registered, so onActivityDestroyed always has a list to
		// remove from.
		activities = new LinkedList();
		// A screen leaves the list when it is destroyed, so the list keeps no closed screen alive.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity activity, Bundle state) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			@Override public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}
		});
        // Every load shows the local cover for an empty uri and a stub while loading, and it
        // caches in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(com.quararex.client.r367495779.R.drawable.local_book_cover)
        .showStubImage(cn.sw.ui.R.drawable.message_right_button_pressed)
        .resetViewBeforeLoading()
        .cacheInMemory()
        .cacheOnDisc()
        .build();

// Create global configuration and initialize ImageLoader with this configuration
ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPoolSize(5)
        .defaultDisplayImageOptions(options)
        .threadPriority(Thread.MIN_PRIORITY)
        .memoryCacheSize(1500000)
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .build();

// Five low-priority loader threads, a 1,500,000 byte memory cache and MD5 names for disc files;
// init must come before any ImageLoader display call.
ImageLoader.getInstance().init(config);

		
		AppInfo appInfo = AppInfo.getInstance();
		// Set before anything below, so AppInfo.getDeviceId and other readers of app find it.
		appInfo.app = this;
        // 查询版本信息
        try
        {
            PackageInfo info = appInfo.app.getPackageManager().getPackageInfo(
                    appInfo.app.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appInfo.versionCode = String.valueOf(info.versionCode);
            appInfo.versionName = String.valueOf(info.versionName);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
                
        // STORE CHANNEL ID IN APPLICATION.INFO
        try
        {
            ApplicationInfo app_info = appInfo.app.getPackageManager().getApplicationInfo(
                    appInfo.app.getPackageName(), PackageManager.GET_META_DATA);
            
            
            // Channel ids and ROOT_DIR come from manifest meta-data; a missing key leaves its
            // field null.
            appInfo.umengChannel = app_info.metaData.getString("UMENG_CHANNEL");
            appInfo.qdChannel = app_info.metaData.getString("QD_CHANNEL");
            appInfo.ydChannel = app_info.metaData.getString("YD_CHANNEL");
            
            appInfo.rootDir = app_info.metaData.getString("ROOT_DIR");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        String sddir = SettingsPrefs.getInstance().getSdDir(appInfo.app.getApplicationContext());
        
        appInfo.storageDir = ""+Environment.getExternalStorageDirectory();
        // A dir saved by an earlier launch wins; getSdDir returns an empty string when none was
        // saved.
        if(sddir==null||"".equals(sddir))
        {
            boolean isSDAvaible = false;
            isSDAvaible = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

            if(isSDAvaible)
            {
            	// With external storage mounted at /storage/emulated/0 and ROOT_DIR abc, this
            	// gives /storage/emulated/0/az_cmqd/abc/. The trailing slash lets image/ and
            	// books/ be appended directly.
            	appInfo.storageDir = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
            	                      .append("/az_cmqd/")
            	                      .append(appInfo.rootDir).append("/")
            	                      .toString();
            }
            else
            {
            	// Without mounted storage, the app's private files folder under /data/data is
            	// used.
            	appInfo.storageDir = new StringBuffer().append("/data/data/").append(appInfo.app.getPackageName()).append("/files/").toString();
            }
            
            // Saved so later launches reuse the same root even if the storage state changes.
            SettingsPrefs.getInstance().saveSdDir(appInfo.app, appInfo.storageDir);
        }
        else
        {
            appInfo.storageDir = sddir;
        }
        
        appInfo.imageDir = appInfo.storageDir + "image/";
        appInfo.bookDir = appInfo.storageDir + "books/";
        
        // mkdirs also creates any missing parent folders.
        File root_file = new File(appInfo.storageDir);
        if(!root_file.exists())
        {
        	root_file.mkdirs();
        }
        
        root_file = new File(appInfo.imageDir);
        if(!root_file.exists())
        {
        	root_file.mkdirs();
        }
        
        root_file = new File(appInfo.bookDir);
        if(!root_file.exists())
        {
        	root_file.mkdirs();
        }
        
        // Each singleton gets the context here, before any screen can use it; settings.setContext
        // lets SettingsPrefs.getCmid read stored values.
        BookApi.getInstance().initialize(this);
        settings.setContext(this);
        BookApi.getInstance().collectDeviceInfo(this);
        ApiClient.getInstance().setApplication(this);
        ReaderSettings.getInstance().loadSettings(this);
        
    	MobclickAgent.onError(this);
        MobclickAgent.updateOnlineConfig(this);    
        
    	BookDao.getInstance().setContext(this);
    	
    	// One flag drives analytics, ALog and AHttpInit, so all three agree.
    	if(debugMode) 
    	{
    		MobclickAgent.setDebugMode(true);   
    		ALog.setDebug(true);
    		AHttpInit.setInit(true);
    	}
    	else 
    	{
    		MobclickAgent.setDebugMode(false);   
    		ALog.setDebug(false);
    		AHttpInit.setInit(false);
    	}
    	
        ALogCaptain.setPath("/sdcard/cm_qd_log/");
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
}
