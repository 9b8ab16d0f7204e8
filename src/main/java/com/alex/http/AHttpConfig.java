package com.alex.http;

/**AHttpConfig**/
final class AHttpConfig {
	/**调试模式**/
	public static boolean debugEnabled = true;
	/**connectTimeout**/
	public static int connectTimeout = 10000;
	/**socketTimeout**/
	public static int socketTimeout = 20000;
}
