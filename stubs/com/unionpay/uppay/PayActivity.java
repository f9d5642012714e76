/*
 * Plain stand-in for the UnionPay plug-in's pay page (a billing service, can't be had): it pays
 * nothing and answers pay_result "fail" at once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		finish();
	}
}
