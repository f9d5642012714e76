/*
 * Formats millis as local time to the minute, and shows a Crouton message below a given view.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.content.Context;

import com.app.choumei.hairstyle.crouton.Crouton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {
	/** 如 2015-03-08 14:05 */
	public static String timeToString(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** 在 topContainerResId 视图下方显示失败提示 */
	public static void showFailCustomViewInCroutonBelow(Context ctx, int stringResId, int topContainerResId) {
		// ctx must be an Activity, or the cast throws ClassCastException.
		Crouton.showBelow((Activity) ctx, ctx.getString(stringResId), topContainerResId);
	}
}
