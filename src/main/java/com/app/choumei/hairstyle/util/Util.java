package com.app.choumei.hairstyle.util;

import android.app.Activity;

public class Util {
	/** 屏幕密度 */
	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}
}
