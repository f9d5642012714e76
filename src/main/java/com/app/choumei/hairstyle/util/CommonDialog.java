/*
 * One shared instance holds at most one dialog: showDialog closes any dialog still showing, then
 * builds a fresh one from dialog_common. Each click handler has to call closeDialog on the same
 * instance, as Util.showLoginDialog does.
 */
package com.app.choumei.hairstyle.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

/**
 * 通用的确认框：标题（可为空）、内容、左右两个按钮；按钮不自动关闭，由调用者 closeDialog
 */
public class CommonDialog {
	private static CommonDialog instance;
	private Dialog dialog;

	/**
	 * The context argument is not read; the dialog uses the context passed to showDialog.
	 */
	public static CommonDialog getInstance(Context ctx) {
		if (instance == null) {
			instance = new CommonDialog();
		}
		return instance;
	}

	public void showDialog(Context ctx, String title, String message, String leftText, String rightText,
			View.OnClickListener left, View.OnClickListener right) {
		closeDialog();
		dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_common);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		tv_title.setText(title);
		// A null or empty title hides the title row, so showLoginDialog's "" gives a message-only
		// dialog.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
		TextView btn_left = (TextView) dialog.findViewById(R.id.btn_dialog_left);
		btn_left.setText(leftText);
		btn_left.setOnClickListener(left);
		TextView btn_right = (TextView) dialog.findViewById(R.id.btn_dialog_right);
		btn_right.setText(rightText);
		btn_right.setOnClickListener(right);
		dialog.show();
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already dismissed, so a second closeDialog does
		// nothing.
		dialog = null;
	}
}
