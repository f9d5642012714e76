/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls.
 */
package cn.com.anaf.util;

import android.content.Context;

public class AndroidUtils {
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
