/*
 * Reads and writes strings in the private "find_hair" preferences of the application context, so
 * callers need no Context of their own.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.choumei.hairstyle.MyApplication;

/**
 * 找发型的上次刷新时间，未存过时为null
 */
public class SharedPreferencesUtils {
	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences("find_hair", Context.MODE_PRIVATE);
	}

	public static String getFindHairTime(String key) {
		return prefs().getString(key, null);
	}

	public static void setFindHairTime(String key, String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		prefs().edit().putString(key, value).commit();
	}
}
