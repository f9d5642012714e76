/*
 * Plain stand-in for the UnionPay payment plug-in (a billing service, can't be had): starts the
 * plug-in page, which answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
		return 0;
	}
}
