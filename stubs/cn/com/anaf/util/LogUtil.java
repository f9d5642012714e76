/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls.
 */
package cn.com.anaf.util;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
