/*
 * Opens the system dialer pre-filled with the trimmed number; ACTION_DIAL does not place the call
 * itself.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：交给系统拨号
 */
public class CallUpUtils {
	public static void callUpBySystem(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
	}
}
