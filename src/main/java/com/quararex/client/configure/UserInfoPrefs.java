/*
 * Saves the logged-in user's id, name and logo, and a bound phone and password, in the private
 * preference file userinfo under fixed key strings.
 */
package com.quararex.client.configure;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserInfoPrefs {


    /**
     * 保存登陆的用户信息 id name logo
     * @param context
     * @param id
     * @param name
     * @param logo
     */
    public static void saveUserInfo(Context context, String id, String name, String logo) {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", id);
        editor.putString("username", name);
        editor.putString("userlogo", logo);
        // commit writes synchronously, and a null argument removes that key.
        editor.commit();
    }

    public static void saveBinding(Context context, String phone_bing, String password_bing) {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone_bing", phone_bing);
        editor.putString("password_bing", password_bing);
        editor.commit();
    }

    public static void clearBinding (Context context) {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the two binding keys go; the user id, name and logo stay.
        editor.remove("phone_bing");
        editor.remove("password_bing");
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
