/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls:
 * toasts and the one shared loading dialog.
 */
package cn.com.anaf.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

public class DialogUtils {
	private static ProgressDialog loading;

	public static void showToast(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showLoading(Context context, String msg, boolean cancelable) {
		showLoading(context, msg, cancelable, null);
	}

	/** Replaces any loading dialog shown before; onCancel runs when the user cancels it. */
	public static void showLoading(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		closeLoading();
		loading = new ProgressDialog(context);
		loading.setMessage(msg);
		loading.setCancelable(cancelable);
		loading.setCanceledOnTouchOutside(false);
		loading.setOnCancelListener(onCancel);
		loading.show();
	}

	public static void closeLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}
}
