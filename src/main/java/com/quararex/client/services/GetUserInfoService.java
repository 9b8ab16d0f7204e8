/*
 * Fetches the user's profile once per start and stores it in preferences. It then broadcasts that
 * the user info changed and stops. An error stops the service without saving or broadcasting.
 */
package com.quararex.client.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.Account;
import com.quararex.client.response.UserResult;
import com.quararex.client.configure.UserInfoPrefs;

import java.util.List;

public class GetUserInfoService extends Service implements AHttpListener {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onError(long requestTaskId, Bundle extras) {
		stopSelf();
	}

	@Override
	public void onResult(long requestTaskId, Bundle extras,
			AHandledResult handledResult) {
		UserResult userResult = (UserResult) handledResult.mObj;
		// The id, name and icon are always saved; the phone and password are saved only when the
		// phone is non-empty.
		UserInfoPrefs.saveUserInfo(this, userResult.userId, userResult.userName, userResult.userIcon);
		if(userResult.phone != null && !userResult.phone.equals("")){
			UserInfoPrefs.saveBinding(this, userResult.phone,userResult.password);
		}
		//更新QQ、新浪绑定相关的数据
		if(userResult.accounts.size() > 0){
			for(Account acc :(List<Account>) userResult.accounts){
				// Only accounts of type "qq" or "sina" are stored, each under its own key in the
				// "userinfo" preferences file in private mode. Other types are skipped, and a
				// later account of the same type overwrites the earlier id.
				if("qq".equals(acc.type)){
					String qqId = acc.id;
					SharedPreferences section = getSharedPreferences("userinfo", 0);//读取用户数据
					SharedPreferences.Editor editor = section.edit();// 关于SharedPreferences的编辑
					editor.putString("qq_bing", qqId);
					editor.commit();
				} else if("sina".equals(acc.type)){
					String sinaId = acc.id;
					SharedPreferences section = getSharedPreferences("userinfo", 0);//读取用户数据
					SharedPreferences.Editor editor = section.edit();// 关于SharedPreferences的编辑
					editor.putString("sina_bing", sinaId);
					editor.commit();
				}
			}
		}
		//更新完成之后的广播
		Intent intent = new Intent("com.quararex.client.activity.UpdateUserInfoBroadcast");
		sendBroadcast(intent);  
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// getUserInfo is called statically with this service as the listener for both result and
		// error.
		ApiClient.getUserInfo(this);
		return super.onStartCommand(intent, flags, startId);
	}
}
