/*
 * Turns a timestamp string in seconds into a relative age label, or into month-day once it is a
 * day or older.
 */
package com.app.choumei.hairstyle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidUtils {
	/** 秒级时间戳 → 刚刚 / N分钟前 / N小时前 / 月-日 */
	public static String calTimeInDay(String time) {
		long t;
		try {
			t = Long.parseLong(time) * 1000;
		} catch (NumberFormatException e) {
			return time;
		}
		// Whole minutes elapsed, truncated: 150 minutes gives 150/60 = 2 小时前, and a future time
		// gives a negative value and so 刚刚.
		long ago = (System.currentTimeMillis() - t) / 60000;
		if (ago < 1) {
			return "刚刚";
		} else if (ago < 60) {
			return ago + "分钟前";
		} else if (ago < 24 * 60) {
			return ago / 60 + "小时前";
		}
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(t));
	}
}
