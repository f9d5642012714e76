/*
 * Shows the service phone number in the shared CommonDialog. Cancel only closes the dialog, while
 * the call button closes it and then runs the caller's `onConfirm`. One instance is created lazily
 * and reused.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.view.View;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.CommonDialog;

/**
 * 客服电话对话框：确定时调用 onConfirm 并关闭
 */
public class ServiceTelDialog {
	private static ServiceTelDialog instance;

	public static ServiceTelDialog getInstance() {
		// Created on first use; every later call returns that same object.
		if (instance == null) {
			instance = new ServiceTelDialog();
		}
		return instance;
	}

	public void showServiceTelDialog(final Context ctx, final View.OnClickListener onConfirm) {
		CommonDialog.getInstance(ctx).showDialog(ctx, ctx.getString(R.string.service_tel),
				ctx.getString(R.string.service_phone_number), ctx.getString(R.string.cancel),
				ctx.getString(R.string.call), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonDialog.getInstance(ctx).closeDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// `onConfirm` must be non-null; it receives the button view that was
						// tapped.
						CommonDialog.getInstance(ctx).closeDialog();
						onConfirm.onClick(v);
					}
				});
	}
}
