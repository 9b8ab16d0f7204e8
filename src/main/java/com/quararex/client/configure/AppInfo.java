/*
 * Holds the app-wide values that ConfigureApp fills in at startup: the Application instance,
 * channel ids from manifest meta-data, version strings and the storage, image and book
 * directories. One shared instance comes from the synchronized getInstance. Its fields are public
 * and stay null until onCreate has run. It also removes a directory's contents recursively and
 * looks up a device id through the stored Application.
 */
package com.quararex.client.configure;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quararex.client.book.util.DeviceId;
import com.quararex.client.book.util.DeviceIdException;

import java.io.File;

public final class AppInfo {
    /* AppInfo: 所有与应用相关的参数，都统一放在本类中
     */
    
	private static AppInfo instance = null;

    public Application app = null;  // 设置为全局变量，用以全程获取到Application的实例
    public String umengChannel;
    public String qdChannel;
    public String ydChannel;
    
    public int maxRetries = 3;
    
    public String versionName;
    public String versionCode; 
    
    public String storageDir;

    public String imageDir;
    public String bookDir;
    
    public String rootDir;
    
	public static final synchronized AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}
	
	// 递归删除目录下的文件和子目录，删除过子目录时返回true
	public final boolean deleteRecursive(String path){
		File dirFile = new File(path);
		boolean flag = false;
		// Only the contents are removed, and the directory at path itself is never deleted. The
		// result is true once any subdirectory was met, so a folder holding just one file gives
		// false.
		if (dirFile.exists()&&dirFile.isDirectory()) {
			String files[] = dirFile.list();
			
			for (int i = 0; i < files.length; i ++) {
				
				File file = null;
				
				if(path.endsWith(File.separator)){
					file = new File(path + files[i]);
				}else{
					file = new File(path + File.separator + files[i]);
				}
				
				if (file.isFile()) {

					file.delete();
				}
				
				if (file.isDirectory()) {
					deleteRecursive(path + "/" + files[i]);
					String delpath = path + "/" + files[i];
					try {
						deleteRecursive(delpath);
						java.io.File myFilePath = new java.io.File(delpath);
						myFilePath.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					flag = true;
				}
			}
		}
		return flag;
		
	}
	
    public final String getDeviceId()
    {
        // Needs app to be set first. When the telephony id is null, DeviceId is tried, and its
        // failure yields the fixed text DeviceIDException rather than null.
        TelephonyManager telManager = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telManager.getDeviceId();
        if(imei == null)
        {
            try {
            	imei = DeviceId.getDeviceId(app);
            } catch (DeviceIdException e) {
                e.printStackTrace();
                imei = "DeviceIDException";
            }
        } 
        return imei;
    }
}
