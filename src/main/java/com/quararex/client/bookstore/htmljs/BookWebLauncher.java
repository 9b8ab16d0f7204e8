/*
 * Builds the address of a book's detail or comments web page and opens it in WebWithBackActivity,
 * passed as the intent's url extra; each call logs the address first.
 */
package com.quararex.client.bookstore.htmljs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alex.log.ALog;
import com.quararex.client.activity.WebWithBackActivity;
import com.quararex.client.configure.SettingsPrefs;

/**
 * web入口
 * 
 * <pre>使用示例：
 * 详情:BookWebLauncher.openBookDetail
 * 评论:BookWebLauncher.openBookComments
 * </pre>
 *
 */
public final class BookWebLauncher {
    
    public static void openBookDetail(Activity activity, String b_id, String b_opname) {
        Intent intent = new Intent();
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("http://api.reader.example:8096/4g-read/");
        strBuffer.append("detail.html?");

        // The detail page receives its data address as the url query value, built from the path
        // segments book, info, uid, cmid, book id and opname, each followed by a slash.
        strBuffer.append("url=");
        strBuffer.append("http://api.reader.example:8096/4GReadAPP/");
        strBuffer.append("book");
        strBuffer.append("/");
        strBuffer.append("info");
        strBuffer.append("/");
        // The user id comes from the private userinfo preferences and falls back to 0 when no
        // userid is stored.
        String uid = (activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
                "userid", "0"));
        strBuffer.append(uid);
        strBuffer.append("/");
        strBuffer.append(SettingsPrefs.getInstance().getCmid());
        strBuffer.append("/");
        strBuffer.append(b_id);
        strBuffer.append("/");
        
        // A null b_opname fails the equals check and is appended as the text null.
        if ("mobile".equals(b_opname)) {
            strBuffer.append("mobile");
        } else {
            strBuffer.append(b_opname);
        }
        strBuffer.append("/");
        
        ALog.e(strBuffer.toString());
        intent.putExtra("url", strBuffer.toString());

        intent.setClass(activity, WebWithBackActivity.class);
        activity.startActivity(intent);
    }

    public static void openBookComments(Activity activity, String b_id, String b_opname) {
        Intent intent = new Intent();
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("http://api.reader.example:8096/4g-read/");
        strBuffer.append("comments.html?");

        // Book id and opname go as two query parameters here instead of path segments.
        strBuffer.append("b_id=");
        strBuffer.append(b_id);
        strBuffer.append("&b_opname=");
        strBuffer.append(b_opname);

        ALog.e(strBuffer.toString());
        intent.putExtra("url", strBuffer.toString());

        intent.setClass(activity, WebWithBackActivity.class);
        activity.startActivity(intent);
    }
}
