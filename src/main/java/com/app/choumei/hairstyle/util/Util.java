/*
 * Reads the screen density and shows the shared CommonDialog as a login prompt.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.view.View;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;

public class Util {
	/** 屏幕密度 */
	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/** 登录提醒：取消，或去登录页；登录后回到本页 */
	public static void showLoginDialog(final Activity activity, int code) {
		// The empty title hides the title row; the code argument is not read.
		CommonDialog.getInstance(activity).showDialog(activity, "", activity.getString(R.string.msg_please_login),
				activity.getString(R.string.cancel), activity.getString(R.string.login), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The buttons do not close the dialog themselves, so each handler closes
						// it.
						CommonDialog.getInstance(activity).closeDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before PageManage opens the login page.
						CommonDialog.getInstance(activity).closeDialog();
						PageManage.toPageKeepOldPageState(PageDataKey.login);
					}
				});
	}
}
