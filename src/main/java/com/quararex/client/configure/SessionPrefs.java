/*
 * Keeps the login session values in the private preference file client_set through static methods,
 * with no cached state. saveSession writes all five values in one edit and commits it
 * synchronously. Each getter returns null when its key was never saved, and clearSession empties
 * the whole file.
 */
package com.quararex.client.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class SessionPrefs {
    private static String prefsName = "client_set";
    private static String sessionIdKey = "jession_id";
    private static String visitorIdKey = "user_vistor_id";
    private static String phoneKey = "user_phone";
    private static String phoneTokenKey = "user_phone_token";
    private static String catkKey = "catk";
    
    public final static String getSessionId(Context context) {
    	// Mode 0 is MODE_PRIVATE, and every method reopens the same file, so reads see the latest
    	// commit.
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
    	return setup.getString(sessionIdKey, null);
    }
    
    public final static void saveSession(Context context, String sessionId,
    		String visitorId, String phone, String phoneToken, String catk) {
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
        Editor editor = setup.edit();
        // Putting a null value removes that key, so the matching getter later returns null.
        editor.putString(sessionIdKey, sessionId);
        editor.putString(visitorIdKey, visitorId);
        editor.putString(phoneKey, phone);
        editor.putString(phoneTokenKey, phoneToken);
        editor.putString(catkKey, catk);
        editor.commit();
    }
    
    public final static String getVisitorId(Context context) {
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
    	return setup.getString(visitorIdKey, null);
    }
    
    public final static String getPhone(Context context) {
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
    	return setup.getString(phoneKey, null);
    }
    
    public final static String getPhoneToken(Context context) {
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
    	return setup.getString(phoneTokenKey, null);
    }
    
    public final static String getCatk(Context context) {
    	SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
    	return setup.getString(catkKey, null);
    }
    
    public final static void clearSession(Context context) {
    	// A null context is ignored; otherwise every key in client_set is removed, not only the
    	// session keys.
    	if (null != context) {
	        SharedPreferences setup = context.getSharedPreferences(prefsName, 0);
	        Editor editor = setup.edit();
	        editor.clear();
	        editor.commit();
    	}
    }
}
