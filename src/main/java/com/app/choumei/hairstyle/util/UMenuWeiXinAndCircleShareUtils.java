/*
 * Reorders its arguments for ShareMenuShowUtil, with url as the appended link, and opens the same
 * system share chooser; the context must be an Activity for the cast to work.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.content.Context;

/**
 * 分享到微信好友、朋友圈：交给系统的分享选择（微信 SDK 不在这里）
 */
public class UMenuWeiXinAndCircleShareUtils {
	private final ShareMenuShowUtil share;

	public UMenuWeiXinAndCircleShareUtils(Context context, String content, String url, String imageUrl, String title) {
		share = new ShareMenuShowUtil((Activity) context, title, content, imageUrl, url, false, 0, "");
	}

	public void showMyUMenuDialog() {
		share.showShareMenu();
	}
}
