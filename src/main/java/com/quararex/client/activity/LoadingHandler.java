/*
 * Steps the startup screen by msg.what. On a first run, messages 3 and 4 delete everything under
 * storageDir, then message 3 starts BookLoader and message 4 requests the recommended bookshelf.
 * Otherwise both post 5 after 2000 ms. Messages 5 and 6 both call initWelcomeActivity.
 */
package com.quararex.client.activity;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {

    final LoadingActivity activity;

    LoadingHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 3:
            	if(com.quararex.client.configure.SettingsPrefs.getInstance().isFirstRun(this.activity)){
            		com.quararex.client.configure.AppInfo.getInstance().deleteRecursive(com.quararex.client.configure.AppInfo.getInstance().storageDir);
            		com.quararex.client.book.util.BookLoader.load(this.activity, this);
            	} else {
            		// On later runs nothing is loaded; message 5 reaches activity.handler 2000 ms
            		// later.
            		this.activity.handler.sendEmptyMessageDelayed(5, 2000);
            	}
                break;
            case 4:
            	if(com.quararex.client.configure.SettingsPrefs.getInstance().isFirstRun(this.activity)){
            		com.quararex.client.configure.AppInfo.getInstance().deleteRecursive(com.quararex.client.configure.AppInfo.getInstance().storageDir);
            		// The request is kept in activity.request; the second argument passed is 1.
            		this.activity.request = com.quararex.client.api.ApiClient.getInstance().getRecommendBookshelf(
                                this.activity, 1);
            	} else { 
            		this.activity.handler.sendEmptyMessageDelayed(5, 2000);
            	}
            	break;
            case 5: {
                 activity.initWelcomeActivity();
                break;
            }
            case 6: {
                activity.initWelcomeActivity();
                break;
            }
            default:
                break;
        }
    }
}
