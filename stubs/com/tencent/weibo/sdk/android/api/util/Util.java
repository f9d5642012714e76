/*
 * Stand-in for the outside Tencent Weibo SDK (can't be had): only the member the app calls.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
