/*
 * Passes an event id and the context unchanged to MobclickAgent for analytics counting.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmengCountUtils {
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
