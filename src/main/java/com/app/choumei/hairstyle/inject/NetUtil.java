/*
 * Checks whether a network is available by passing the context to the anaf library's NetUtil.
 */
package com.app.choumei.hairstyle.inject;

import android.content.Context;

public class NetUtil {
	/** 是否有可用网络 */
	public static boolean checkNetAvailable(Context context) {
		return cn.com.anaf.model.net.NetUtil.isNetworkAvailable(context);
	}
}
