/*
 * Fetches a UnionPay transaction number for an order and hands it to the UnionPay payment plugin,
 * then routes the user based on the payment result. getCenterView builds the handler, shows a
 * loading dialog, reads the order number and fires the request. The JSON callback, or onSucceed
 * for the mobileSdk business type, posts the tn to the handler. handleMessage either launches the
 * plugin or shows an error alert. The plugin's answer arrives in onActivityResult, which opens the
 * success page or goes back.
 */
package com.app.choumei.hairstyle.view.shoppingcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.NetUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public class UPPayActivity extends BaseActivity implements Handler.Callback{
	
	/**
	 * 银联支付控件的运行模式
	 */
	private final String mMode = "00";

	/**
	 * 接收服务端返回的tn号并启动支付控件
	 */
	private Handler mHandler = null;
	/**
	 * Order number taken from the "ordersn" extra; it is used in the request query and forwarded
	 * to the success page, and stays "" when the intent has no extras.
	 */
	private String ordersn = "";
	
	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		// Must be created before request(), because both the JSON callback and setData post to it;
		// passing this routes its messages to handleMessage.
		mHandler = new Handler(this);
		
		View view = new View(this);
		view.setBackgroundResource(getResources().getColor(R.color.transparent));
		
		// The loading dialog is not cancelable and is closed only when callBack runs.
		DialogUtils.showLoading(this, getString(R.string.loading), false);
		initData();
		request();
		
		return view;
	}
	
	@SuppressWarnings("unchecked")
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode)
	{
		// The plugin's outcome comes back through onActivityResult as the "pay_result" extra.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	
	int startpay(Activity act, String tn, int serverIdentifier)
	{
		return 0;
	}
	
	private void initData() {
		Bundle b = getIntent().getExtras();
		
		if (null != b) {
			ordersn = b.getString("ordersn");
		}
		
	}
	
	private void request() {
		// ordersn is appended to the query without encoding.
		NetUtils.setDataLoad(this, "https://trade.example/bank/index/mobileSdk?ordersn=" + ordersn, callBack, null, true);
	}	
	
	private NetUtils.DealJsonCallBack callBack = new NetUtils.DealJsonCallBack() {

		@Override
		public void onCallBack(String resp) {
			DialogUtils.closeLoading();
			if (!TextUtils.isEmpty(resp)) {
				try {
					JSONObject json = new JSONObject(resp);
					// optInt yields 0 when "result" is absent, so a missing field takes the
					// failure branch.
					int result = json.optInt("result");
					//1:返回成功
					if ( 1 == result) {
						
						Message message = mHandler.obtainMessage();
						// optString gives "" when "tn" is absent, which makes handleMessage show
						// the error alert instead of starting the plugin.
						message.obj = json.optString("tn");
					    mHandler.sendMessage(message);				
					} else {
						DialogUtils.showToast(UPPayActivity.this, json.optString("msg"));
						PageManage.goBack();
					}
				} catch (Exception e) {
					// Reached when the response cannot be parsed as JSON.
					DialogUtils.showToast(UPPayActivity.this, R.string.connection_error);
					PageManage.goBack();
				}
			} else {
				DialogUtils.showToast(UPPayActivity.this, R.string.connection_error);
				PageManage.goBack();
			}
		}
	};
	
	/**
	 * A null response posts nothing, so no plugin starts and no alert appears.
	 */
	private void setData(JSONObject response) {
		if ( null != response) {
			final Message message = mHandler.obtainMessage();
			message.obj = response.optString("tn");
		    mHandler.sendMessage(message);
		}
	}
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		
		switch (businessType) {
		case mobileSdk:
			setData(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String code, String errorStr, Object session) {
		super.onErrorResult(businessType, code, errorStr, session);
		DialogUtils.showToast(UPPayActivity.this, errorStr);
	}
	
	@Override
	public boolean handleMessage(Message message) {
        Log.e("uppay", " " + message.obj);
        String tn = "";
		// A null or empty tn only shows an alert whose button dismisses it; the page stays open.
		if (message.obj == null || ((String)message.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(UPPayActivity.this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			tn = (String) message.obj;			
			doStartUnionPayPlugin(UPPayActivity.this, tn, mMode);
		}
		
		// Returning false lets the Handler's own handleMessage run afterwards.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null result intent is treated like leaving the page.
		if (null == data) {
			PageManage.goBack();
			return;
		}
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");

		// The comparison ignores case; any other value shows nothing and leaves the page open.
		if (str.equalsIgnoreCase("success")) {
			DialogUtils.showToast(UPPayActivity.this, R.string.msg_pay_success);
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("ordersn", ordersn);
			intent.putExtras(b);
			// After the success page is opened with ordersn, the top page is popped twice.
			PageManage.toPage(PageDataKey.orderSuccess, intent);
			PageManage.popTobPage();
			PageManage.popTobPage();
		} else if (str.equalsIgnoreCase("fail")) {
			DialogUtils.showToast(UPPayActivity.this, R.string.msg_pay_faild);
			PageManage.goBack();
		} else if (str.equalsIgnoreCase("cancel")) {
			DialogUtils.showToast(UPPayActivity.this, R.string.msg_pay_cancel);
			PageManage.goBack();
		}
		
	}

}
