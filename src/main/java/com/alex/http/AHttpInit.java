package com.alex.http;

public class AHttpInit {
	/***是否开启调试模式***/
	public static void setInit(boolean debugEnabled){
		AHttpConfig.debugEnabled =  debugEnabled;
	}
	
	/***调试日志回调,如果有特殊需求可以自己设置***/
	public static void setHttpLogListener(AHttpLog.AHttpLogListener listener){
		// Receives every debug message after Log.i; null turns it off.
		AHttpLog.mAHttpLogListener = listener;
	}
}
