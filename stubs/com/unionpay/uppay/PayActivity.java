/*
 * Plain stand-in for the UnionPay plug-in's pay page (a billing service, can't be had): it pays
 * nothing and answers pay_result "fail" at once; only a test's own call to answer() changes that.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static String payResult = "fail";

	/** For tests only: the pay_result the next plug-in runs answer ("success", "fail", "cancel"). */
	public static void answer(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
