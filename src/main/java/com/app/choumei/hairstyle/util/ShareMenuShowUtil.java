/*
 * Holds a share title, text, image URL and link that the setters can replace, and sends them as
 * one plain-text ACTION_SEND through the system chooser. The link and image URL are appended as
 * text, not attached. The flag, mode and extra constructor arguments are not stored, and
 * showShareMenu and doShare take the same path because the code argument is not read.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：标题、内容和链接交给系统的分享选择（社交平台的 SDK 不在这里）
 */
public class ShareMenuShowUtil {
	private final Activity activity;
	private String title;
	private String content;
	private String imgUrl;
	private String callBackUrl;

	public ShareMenuShowUtil(Activity activity, String title, String content, String imgUrl, String callBackUrl,
			boolean flag, int mode, String extra) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.callBackUrl = callBackUrl;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	/** 选择分享到哪里 */
	public void showShareMenu() {
		doShare(0);
	}

	/** 分享；平台由系统的选择决定 */
	public void doShare(int code) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The link is appended only when it is set and not already in the content: content "看发型"
		// with link "u" gives "看发型 u".
		String text = TextUtils.isEmpty(callBackUrl) || content.contains(callBackUrl) ? content : content + " " + callBackUrl;
		// The image URL, when set, goes after the text and link.
		send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(imgUrl) ? text : text + " " + imgUrl);
		activity.startActivity(Intent.createChooser(send, title));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
